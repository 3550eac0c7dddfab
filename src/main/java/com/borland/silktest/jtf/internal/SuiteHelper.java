package com.borland.silktest.jtf.internal;

import com.borland.silktest.jtf.Messages;

import java.io.File;
import java.text.MessageFormat;

import junit.runner.Version;

import org.junit.runner.Description;
import org.junit.runner.notification.RunNotifier;

/**
 * This class provides common features needed by any JTF suite
 */
public class SuiteHelper {

	private static final String PACKAGE_SEPARATOR_CHAR = ".";

	private static final String INNER_CLASS_SEPARATOR_CHAR = "$";

	/**
	 * Run method common to any JTF suite. Runs the given runnable and, if TrueLog is not already
	 * started and the JUnit version is sufficient, records the run into a TrueLog file by attaching
	 * a listener to the given notifier.<br><br>
	 * A suite can use it like this:<br><br>
	 * <blockquote><pre>
	 * public void run(final RunNotifier notifier) {
	 * 		SuiteHelper.run(this, notifier, new File("C:/logs"), new File("results.xlg"));
	 * }
	 * </pre></blockquote>
	 *  
	 * @param parentRunner runnable class where we expect to run and reuse this code
	 * @param notifier notifier we use to log with trueLog
	 * @param trueLogFileDirectory directory log file name
	 * @param trueLogFileName log file name
	 */
	public static void run(Runnable parentRunner, RunNotifier notifier, File trueLogFileDirectory, File trueLogFileName) {

		TrueLogProxy trueLogProxy = TrueLogProxy.getInstance();
	
		// No listener is attached and start/stop is skipped, so a log started elsewhere is left
		// running.
		if (trueLogProxy.isTruelogStarted()) {
			// Just run junit, TrueLog is handled externally
			parentRunner.run();
			return;
		}
		
		VersionInfo junitVersion = new VersionInfo(Version.id());
		VersionInfo requiredVersion = new VersionInfo("4.6");
	
		if (! junitVersion.isGreaterOrEqualThan(requiredVersion)) {
			// We use standard output here since we can not know whether the internal Java logging plug-in 
			// has been initialized or not
			System.err.println(MessageFormat.format(Messages.JUnitVersionMismatch, requiredVersion, junitVersion));
			// Just run junit without integrating it with truelog 
			parentRunner.run();
			return;
		}

		SilkTestRunListener runListener = new SilkTestRunListener(trueLogProxy);
		try
		{
			// The log is started inside the try, so a rejected file name or a failed start still
			// reaches finally. stopTrueLog then runs even though no log was started.
			trueLogProxy.startTrueLog(getTrueLogFileName(trueLogFileDirectory, trueLogFileName));

			notifier.addListener(runListener);
			parentRunner.run();
		}
		finally
		{
			// The listener is detached before stopTrueLog, so no test event reaches it after the
			// log is stopped.
			notifier.removeListener(runListener);

			trueLogProxy.stopTrueLog();
		}
	}

	/**
	 * Get TrueLog absolute file name with its path
	 * @param trueLogFileDirectory where to save TrueLog result file
	 * @param trueLogFile result file
	 * @return TrueLog absolute file name
	 */
	public static String getTrueLogFileName(File trueLogFileDirectory, File trueLogFile) {
		// new File("") has an empty name, and so does a root such as "/".
		if (trueLogFileDirectory.getName().isEmpty()) {
			throw new IllegalArgumentException(Messages.TrueLogFileDirectoryIsEmptyError);
		}
		
		if (trueLogFile.getName().isEmpty()) {
			throw new IllegalArgumentException(Messages.TrueLogFileIsEmptyError);
		}
		
		// Only a bare file name is accepted; "logs/results.xlg" is rejected because it has a
		// parent.
		if (trueLogFile.getParent() != null) {
			throw new IllegalArgumentException(MessageFormat.format(Messages.TrueLogFileNameError, trueLogFile.getPath()));
		}
		
		// The check is case-sensitive, so "results.XLG" is rejected.
		if (! trueLogFile.getName().endsWith(".xlg")) {
			throw new IllegalArgumentException(MessageFormat.format(Messages.TrueLogFileExtensionError, trueLogFile.getName()));
		}
		
		// A relative directory resolves against the working directory: "logs" plus "results.xlg"
		// gives "<user.dir>/logs/results.xlg".
		return new File(trueLogFileDirectory, trueLogFile.getName()).getAbsolutePath();
	}
	
	/**
	 * Get TrueLog default directory when is undefined
	 * @return TrueLog default directory
	 */
	public static File getDefaultTrueLogDirectory() {
		String workingDirectory = System.getProperty("user.dir"); // NON-NLS-1
		
		return new File(workingDirectory);
	}
	
	/**
	 * Get true log result default file name
	 * @param description JUnit description that allow metadata objects to describe tests
	 * @return true log result default file name
	 */
	public static File getDefaultTrueLogFileName(Description description)
	{
		String className = description.getClassName();
		String shortClassName = getShortClassName(className);

		return new File(shortClassName + ".xlg");
	}

	/**
	 * Gets the class name without the package prefix and replaces inner-class separators ('$') with package separators
	 * @param className full qualified class name
	 * @return class name without the package prefix
	 */
	public static String getShortClassName(String className) {
		// Null or empty names give "", so getDefaultTrueLogFileName then returns ".xlg".
		if (className == null) {
			return "";
		}

		if (className.length() == 0) {
			return "";
		}

		int lastDotIdx = className.lastIndexOf(PACKAGE_SEPARATOR_CHAR);
		// The '$' search starts after the last dot. "a.b.Outer$Inner" yields "Outer.Inner", and
		// "Outer" without a package stays "Outer".
		int innerIdx = className.indexOf(INNER_CLASS_SEPARATOR_CHAR, lastDotIdx == -1 ? 0 : lastDotIdx + 1);
		
		String out = className.substring(lastDotIdx + 1);
		
		if (innerIdx != -1) {
			out = out.replace(INNER_CLASS_SEPARATOR_CHAR, PACKAGE_SEPARATOR_CHAR);
		}

		return out;
	}
}
