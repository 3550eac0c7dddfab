package com.borland.util;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * SystemUtil contains methods dealing with system settings and operations like finding the process type
 * for the current process or the identifier for a given operating system.
 */
public class SystemUtil {

    /**
     * Name of environment variable pointing to the location of the Windows folder.
     */
	private static final String ENVVAR_NAME_WINDIR = "WINDIR";

	/**
	 * The identifier for 64bit processes as used by Windows
	 */
	public static final String BINARY_IDENTIFIER_64BIT = "x64";

	/**
	 * The identifier for 32bit processes as used by Windows
	 */
	public static final String BINARY_IDENTIFIER_32BIT = "x86";

	/**
	 * A private lock to avoid synchronizing on the class object
	 */
	private static final Object is64BitOSLock = new Object();
	
	private static final Version OS_VERSION_WINDOWS_8 = new Version("6.2");

	private static final Version OS_VERSION_WINDOWS_10 = new Version("10.0");

	private static Boolean is64BitOS = null;

	/**
	 * Directory to where the native binaries are copied for the respective target platform. Refers to a directory relative to the root
	 * folder of the corresponding jar file containing these binaries.
	 */
	public static final String NATIVE_BINARIES_SUBPATH = "lib";
	
	private SystemUtil() {
		// just that no one can instantiate this class
	}


    /**
     * Returns the identifier used by Windows to identify the type of a binary. Possible values
     * are {@link #BINARY_IDENTIFIER_32BIT} and {@link #BINARY_IDENTIFIER_64BIT}.
     * 
     * Note that is the same as is64BitJVM().
     * 
     * @return the identifier for the binary used by the JVM
     */
    public static String getProcessTypeString() {
    	return is64BitJVM()? BINARY_IDENTIFIER_64BIT : BINARY_IDENTIFIER_32BIT;
    }

    /**
     * Returns true when the JVM is a 64bit process.
     * 
     * Note that is the same as getProcessTypeString() == BINARY_IDENTIFIER_64BIT
     * 
     * @return <code>true</code> iff the JVM is a 64bit process
     */
    public static boolean is64BitJVM() {
    	// Only "amd64" counts as 64-bit; any other os.arch value gives the 32-bit answer.
    	return "amd64".equals(getOsArch());
    }

	/**
	 * Returns the value of the system property named <code>os.arch</code> as required by {@link SystemUtil#is64BitJVM()}
     * and {@link SystemUtil#getProcessTypeString()}.
     * 
	 * @return The value of the system property <code>os.arch</code>
	 */
	private static String getOsArch() {
		return System.getProperty("os.arch");
	}

    /**
     * Staying asleep for a given number of milliseconds. Note that this functions handles
     * interruptions, but it does not rethrow them.
     * 
     * @param milliseconds - the time to sleep in milliseconds
     * @return <code>true</code> iff the thread slept for the correct amount of time, i.e. if nothing interrupted it
     */
    public static boolean sleep(long milliseconds) {
    	try {
    		Thread.sleep(milliseconds);
    		return true;
		} catch (InterruptedException e) {
			// According to the documentation of Thread#interrupt, we should set the flag back again.
			Thread.currentThread().interrupt();
		}
		return false;
    }

    /**
     * Returns the location of the native libraries (.dll, .so, .dylib, etc.) that
     * are used by the JVM.
     * 
     * @return location of the native libraries used by the JVM.
     */
    public static String getJvmBinPath() {
        // The trailing separator lets callers append a file name directly.
        return System.getProperty("sun.boot.library.path")+File.separator;
    }

    /**
     * Returns true if code is running on Windows,
     * otherwise false.
     * 
     * @return Returns <code>true</code> iff the current program is running on Windows.
     */
    public static boolean isWindows() {
        String operatingSystemName = getOperatingSystemName();
		// Matches "windows" anywhere in os.name, ignoring case, e.g. "Windows 10".
		return operatingSystemName.toLowerCase().contains("windows");
    }
    
    /**
     * Returns true if code is running on Windows 7 or earlier versions, not for Windows 8 and higher.
     * I you need to know on which operating system you are running, prefer to use {@link #isWindows()}.
     */
    public static boolean isWindows7OrEarlier() {
		// Compares against "6.2", the os.version of Windows 8, so any Windows reporting a lower
		// version counts.
		return isWindows() && getOperatingSystemVersion().isLowerThan(OS_VERSION_WINDOWS_8);
    }

	/**
     * Returns true if code is running on Mac OS X, otherwise false.
     * 
     * @return  true if code is running on Mac OS X, otherwise false.
     */
    public static boolean isMacOs() {
        String operatingSystemName = getOperatingSystemName();
		return operatingSystemName.toLowerCase().contains("mac");
    }

    /**
     * Returns true if code is running on Linux, otherwise false.
     * 
     * @return  true if code is running on Linux, otherwise false.
     */
    public static boolean isLinux() {
        String operatingSystemName = getOperatingSystemName();
		return operatingSystemName.toLowerCase().contains("linux");
    }
    
	/**
     * Returns true if code is running on some Unix operating system (Linux or Mac OS X), otherwise false.
     * 
     * @return  true if code is running on some Unix operating system (Linux or Mac OS X), otherwise false.
     */
    public static boolean isUnix() {
        return isLinux() || isMacOs();
    }

    /**
     * Returns <code>true</code> iff code is running on Mac and uses Silk WebDriver Edition.
     * 
     * @return  true if and only if code is running on Mac and uses Silk WebDriver, otherwise false.
     */
	public static boolean isSilkWebDriverOnMac() {
		// ask an instance - no static context!
		if(isMacOs() && VersionInfoProperties.getVersionInfo(true).isSilkWebDriver()) {
			return true;
		}
		
		// The system property alone can force true, also on systems other than Mac.
		return Boolean.parseBoolean(System.getProperty("is.silk.webdriver.on.mac", "false"));
	}

	/**
	 * Returns <code>true</code> iff the code runs in the standalone recorder, as the system property
	 * <code>is.standalone.recorder</code> says.
	 */
	public static boolean isStandaloneRecorder() {
		return Boolean.parseBoolean(System.getProperty("is.standalone.recorder", "false"));
	}

	/**
	 * Returns <code>true</code> iff the code runs in the standalone recorder for the load-testing tool, as the
	 * system property <code>is.standalone.recorder.for.silk.performer</code> says.
	 */
	public static boolean isStandaloneRecorderForSilkPerformer() {
		return Boolean.parseBoolean(System.getProperty("is.standalone.recorder.for.silk.performer", "false"));
	}

    /**
     * Returns <code>true</code> iff the code should use electron.
     *
     * @return  true if and only if we should use electron (= Mac + Webdriver).
     */
	public static boolean useElectron() {
		// Reads the version info file on every call, through isSilkWebDriverOnMac().
		return isSilkWebDriverOnMac();
	}

	/**
	 * The same as getProcessTypeString() == BINARY_IDENTIFIER_64BIT.
	 * In contrast to is64BitJVM(), supports Mac as well.
	 * 
	 * @return Returns <code>true</code> iff the executing operating system is 64bit.
	 * @throws RuntimeException if the bitness cannot be determined or it is called on other than Windows and Mac platform.
	 */
	public static boolean is64BitOS() {
		boolean result;
		// Computed once under the lock and then cached. A failed lookup throws before anything is
		// assigned, so the next call tries again. Only Mac and Windows ever fill the cache.
		synchronized(is64BitOSLock) {
			if(is64BitOS == null) {
				try {
					if(isMacOs()) {
						is64BitOS = is64BitMac();
					} else if(isWindows()) {
						is64BitOS = is64BitWindows();
					}
				} catch(Exception e) {
					throw new RuntimeException("Determining the bitness of the operating system failed!", e);
				}
			}
			result = is64BitOS;
		}

		return result;
	}

	private static boolean is64BitWindows() {
		String arch = System.getenv("PROCESSOR_ARCHITECTURE");
		String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");
		// PROCESSOR_ARCHITEW6432 is set only for a 32-bit process on 64-bit Windows, so "x86"
		// together with "AMD64" still counts as 64-bit.
		return arch.endsWith("64") || (wow64Arch != null && wow64Arch.endsWith("64"));
	}

	private static boolean is64BitMac() {
		String command = "sysctl";
		String[] params = {"hw.cpu64bit_capable"};
		// Joined only for the error message; the runner gets the command and its parameters
		// separately.
		String commandString = command + " " + StringUtils.join(params, " ");

		ProcessRunner runner = new ProcessRunner(command, params);
		
		// Waits at most 20 seconds. Any exit code other than 0 is treated as a failure and
		// reported with the full command line.
		int exitCode = runner.run(20, TimeUnit.SECONDS);
		if(exitCode != 0) {
			throw new RuntimeException(String.format("'%s' exited with %d", commandString, exitCode));
		}
		
		String output = runner.getOutput();
		// sysctl prints the value last, as in "hw.cpu64bit_capable: 1", so only the trailing
		// character is checked.
		return output.endsWith("1");
	}

	/**
     * Returns the name of the current operating system.
     * 
     * @return the name of the current operating system
     */
    public static String getOperatingSystemName() {
        return System.getProperty("os.name");
    }

    /**
     * Returns the version of the current operating system.
     * 
     * @return the version of the current operating system
     */
    public static Version getOperatingSystemVersion() {
		return new Version(System.getProperty("os.version"));
	}

	/**
     * Returns the platform-specific tool name. Currently it just adds the extension .exe on Windows.
     * 
     * @param toolName tool name as it is platform-independent
     * 
     * @return platform-specific tool name, e.g. "tool" would become "tool.exe" on Windows and stay "tool" on other systems
     */
    public static String getPlatformIndependentToolName(String toolName) {
    	if (isWindows()) {
            // Appends unconditionally: "tool.exe" becomes "tool.exe.exe" on Windows.
            return toolName + ".exe";
        }
        return toolName;
    }
    
    /**
     * Returns the host name for localhost.
     * 
     * @return the host name for localhost.
     */
	public static String getHostNameForLocalHost() {
		try{
    		return InetAddress.getLocalHost().getHostName();
    	}catch(UnknownHostException e) {
    		// Falls back to "localhost" when the local host name cannot be resolved.
    		return "localhost";
    	}
	}
	
	/**
	 * Returns whether or not we run in headless mode.
	 * @return <code>true</code> iff we run in headless mode; else <code>false</code>
	 */
	public static boolean isHeadless() {
		return GraphicsEnvironment.isHeadless();
	}

	/**
	 * Returns <code>true</code> if we can load the native windows library that is needed for Silk4J, otherwise <code>false</code>.
	 * 
	 * @return <code>true</code> if we can load the native windows library that is needed for Silk4J, otherwise <code>false</code>
	 */
	public static boolean canLoadNativeWindowsLibrary() {
		// Mac WebDriver and Nano Agent setups are excluded even on Windows.
		return isWindows() && !SystemUtil.isSilkWebDriverOnMac() && !EditionUtil.isNanoAgent();
	}

	/**
	 * @return <code>true</code> when we can test UWP apps with Silk4J on this installation, otherwise <code>false</code>.
	 */
	public static boolean canTestUwpApps() {
		if (!isWindows()) {
			return false;
		}
		
		Version osVersion = getOperatingSystemVersion();

		// Requires os.version 10.0 or higher and excludes an OS named exactly "Windows Server
		// 2016", ignoring case.
		return !osVersion.isLowerThan(OS_VERSION_WINDOWS_10) && !"Windows Server 2016".equalsIgnoreCase(getOperatingSystemName());
	}

	public static File getWindowsDirectory() {
		File windowsDir = new File(System.getenv(ENVVAR_NAME_WINDIR));
		// Also throws when WINDIR names a file rather than a directory.
		if (!windowsDir.exists() || !windowsDir.isDirectory()) {
			throw new RuntimeException("Environment variable WINDIR does not point to a valid directory!");
		}
		return windowsDir;
	}

}
