package com.borland.silktest.startservice;

import static com.borland.silktest.startservice.Messages.StartService_Aborted;
import static com.borland.silktest.startservice.Messages.StartService_EnvNotSet;
import static com.borland.silktest.startservice.Messages.StartService_ExeNotFound;
import static com.borland.silktest.startservice.Messages.StartService_Interrupted;
import static com.borland.silktest.startservice.Messages.StartService_IoError;
import static com.borland.silktest.startservice.Messages.StartService_Timeout;
import static java.text.MessageFormat.format;

import com.borland.util.EditionUtil;
import com.borland.util.FileUtils;
import com.borland.util.StringUtils;
import com.borland.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * Allows starting an executable. If the executable is already running, this
 * service is a no-op.
 * <p>
 * The environment variable OpenAgentHome need to be set, otherwise a
 * RuntimeException is thrown.
 * <p>
 * The check if the executable is running is implemented in a method of this
 * class.
 * 
 */
public class StartService {

    /** Used in case the user-defined launch timeout is missing or malformed */
    private static final long DEFAULT_LAUNCH_TIMEOUT = 180000; // 3 minutes

    private final String mExecutable;
    private final String mProcessName;
    private final String mTmpFilePath;

    private final List<String> mCommandLineArguments = new ArrayList<String>();
    private final long mLaunchTimeout = getLaunchTimeout();
    private final Map<String, String> mAdditionalEnvVars = new HashMap<String, String>();
    private Process mProcess;

    /**
     * holds the id of a thread in case one is in flight also across instances.
     */
    private volatile static long launchLockOwningThread = 0;

    /**
     * Wraps the file lock and records the owning thread while the lock is held.
     */
    private static class WrappedLock {
        private final FileLock fileLock;

        WrappedLock(FileLock fileLock, long owningThreadId) {
            this.fileLock = fileLock;
            launchLockOwningThread = owningThreadId;
        }

        void release() throws IOException {
            launchLockOwningThread = 0;
            fileLock.release();
            // closing the channel closes the lock file's stream, kept open while the lock is held
            fileLock.channel().close();
        }
    }

    /**
     * Holds the collected output lines of the launched process.
     */
    private List<String> mProcessStdOutLines;

    /**
     * Constructor.
     * 
     * @param executable
     *            expects a name relative to OpenAgent Home to identify the
     *            executable to launch.
     * 
     */
    public StartService(String executable) {
        this.mExecutable = executable;
        mProcessName = new File(mExecutable).getName();
        String tmpDir = FileUtils.getTemp();
        if (tmpDir == null) {
            tmpDir = FileUtils.getOpenAgentHome();
        }
        mTmpFilePath = tmpDir + File.separator + mProcessName + ".lock";
    }

    public void addCommandLineArgument(String argument) {
        mCommandLineArguments.add(argument);
    }

    public void setAdditionalEnvVar(String name, String value) {
        mAdditionalEnvVars.put(name, value);
    }

    /**
     * Starts the service synchronously, and then waits for it to return alive
     * using the IAliveChecker interface. The progress monitor is updated during
     * the start procedure.
     * 
     */
    public void startSynchron(IAliveChecker isAliveChecker, IProgressMonitor progressMonitor) {
        try {
            WrappedLock wrappedLock = startInternal(isAliveChecker);
            waitForApplication(isAliveChecker, progressMonitor, wrappedLock);
        } finally {
            if (progressMonitor != null) {
                progressMonitor.done();
            }
        }
    }

    public String getProcessName() {
        return mProcessName;
    }

    public File getExecutable() {
        String openAgentHome = getOpenAgentHomeWithCheck();
        return new File(openAgentHome, mExecutable);
    }

    private synchronized WrappedLock startInternal(IAliveChecker isAliveChecker) {
        WrappedLock wrappedLock = null;
        if (!isAliveChecker.isAlive() && !isProcessRunning()) {
            String openAgentHome = getOpenAgentHomeWithCheck();
            File exe = getExecutable();
            if (!exe.exists()) {
                throw new RuntimeException(format(StartService_ExeNotFound, mExecutable, openAgentHome));
            }
            try {
                wrappedLock = acquireLockOnTmpFile();

                if (wrappedLock != null) {
                    launchApplication(exe);
                }
            } catch (IOException e) {
                try {
                    if (wrappedLock != null) {
                        wrappedLock.release();
                    }
                } catch (IOException furtherException) {
                    // fine, try starting the advertised executable next time
                }
                throw new RuntimeException(format(StartService_IoError, mExecutable), e);
            }
        }
        return wrappedLock;
    }

    private void launchApplication(File exe) throws IOException {
        List<String> commandList = new ArrayList<String>();
        commandList.add(exe.getAbsolutePath());
        commandList.addAll(mCommandLineArguments);
        ProcessBuilder processBuilder = new ProcessBuilder(commandList).redirectErrorStream(true);
        processBuilder.directory(exe.getParentFile().getCanonicalFile());
        processBuilder.environment().putAll(mAdditionalEnvVars);
        this.mProcess = processBuilder.start();
        mProcessStdOutLines = new CopyOnWriteArrayList<String>();
        ThreadUtil.startDaemonThread(new ProcessStreamReader(mProcess.getInputStream(), mProcessStdOutLines),
                "Startservice - '" + exe.getName() + "' - Read Input Stream Thread");
    }

    private String getOpenAgentHomeWithCheck() {
        String openAgentHome = FileUtils.getOpenAgentHome();
        if (openAgentHome == null) {
            throw new RuntimeException(format(StartService_EnvNotSet, mExecutable));
        }
        return openAgentHome;
    }

    private WrappedLock acquireLockOnTmpFile() throws IOException {
        File lockFile = new File(mTmpFilePath);
        FileOutputStream fileOutStream = new FileOutputStream(lockFile);
        WrappedLock wrappedLock = null;
        try {
            FileLock fileLock = fileOutStream.getChannel().tryLock();
            synchronized (StartService.class) {
                if (fileLock != null && launchLockOwningThread == 0) {
                    // in case of a JVM crash, will be released
                    // automatically leaving the temp file behind
                    wrappedLock = new WrappedLock(fileLock, Thread.currentThread().getId());
                }
            }
            return wrappedLock;
        } catch (OverlappingFileLockException otherProcessOfSameJvmIsRunningInstance) {
            return null;
        } finally {
            // closing the stream would release the lock, so it stays open while the lock is held
            if (wrappedLock == null) {
                fileOutStream.close();
            }
        }
    }

    private synchronized boolean isProcessRunning() {
        if (mProcess == null) {
            return false;
        }
        try {
            mProcess.exitValue();
        } catch (IllegalThreadStateException e) {
            return true;
        }
        return false;
    }

    private void waitForApplication(IAliveChecker isAliveChecker, IProgressMonitor progressMonitor, WrappedLock wrappedLock) {
        long startTimestamp = System.currentTimeMillis();
        try {
            waitForApplicationImpl(isAliveChecker, progressMonitor, startTimestamp);
        } finally {
            if (progressMonitor != null) {
                progressMonitor.done();
            }
            try {
                if (wrappedLock != null) {
                    wrappedLock.release();
                }
            } catch (IOException e) {
                // fine, we will try to start Startservice next time if needed
            }
        }
    }

    private void waitForApplicationImpl(IAliveChecker isAliveChecker, IProgressMonitor progressMonitor, long startTimestamp) {
        boolean timeOut;
        boolean moreWaitingHopeless;

        while (!isAliveChecker.isAlive()) {
            if (progressMonitor != null) {
                // better estimation?
                int noOfIterationsProvided = 20;
                int work = 100 / noOfIterationsProvided;
                progressMonitor.worked(work);
            }

            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(format(StartService_Interrupted, mExecutable));
            }

            timeOut = (System.currentTimeMillis() - startTimestamp) > mLaunchTimeout;
            moreWaitingHopeless = !isProcessRunning() && isAliveChecker.isMoreWaitingHopeless();
            if (timeOut || moreWaitingHopeless) {
                throw createStartupException(moreWaitingHopeless);
            } else if (progressMonitor != null && progressMonitor.isCanceled()) {
                if (mProcess != null) {
                    mProcess.destroy();
                }
                break;
            }
        }
    }

    private StartupException createStartupException(boolean moreWaitingHopeless) {
        String errorMsg = getTimeOutMessage(moreWaitingHopeless);
        if (mProcess != null && !mProcessStdOutLines.isEmpty() && EditionUtil.isNanoAgent()) {
            // Only for NanoAgent we add the (unexpected) output to the error message.
            errorMsg = errorMsg + FileUtils.NEW_LINE + StringUtils.join(mProcessStdOutLines, FileUtils.NEW_LINE);
        }
        return new StartupException(errorMsg);
    }

    private String getTimeOutMessage(boolean moreWaitingHopeless) {

        if (moreWaitingHopeless) {
            return format(StartService_Aborted, mExecutable);
        }
        // TimeoutException
        return format(StartService_Timeout, mExecutable, Long.valueOf(mLaunchTimeout / 1000));
    }


    private long getLaunchTimeout() {
        String launchTimeoutString = System.getProperty("com.borland.silktest.StartService.launchtimeout");
        if (launchTimeoutString != null) {
            try {
                return Long.valueOf(launchTimeoutString) * 1000;
            } catch (NumberFormatException e) {
                return DEFAULT_LAUNCH_TIMEOUT;
            }
        }
        return DEFAULT_LAUNCH_TIMEOUT;
    }

    public void start() {
        String executable = getExecutable().getAbsolutePath();
        try {
            launchApplication(getExecutable());
        } catch (IOException e) {
            throw new RuntimeException(format(StartService_IoError, executable), e);
        }
    }
}
