/*
 * Checks that the suite helper wraps a JUnit suite run in a log file. A custom runner hands its
 * child run, the notifier, a log directory and a file name to SuiteHelper.run, and the tests then
 * read the written log back. The runner reads its directory from a static field that runSuite sets
 * before each run. Further checks cover rejected log file names, the default name derived from the
 * suite, and a log already open elsewhere, which suppresses the suite's own log.
 */
package com.borland.silktest.jtf.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.silktest.jtf.Messages;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

public class SuiteHelperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One passing and one failing test, so the log must hold both a plain entry and one with a
	 * failure element.
	 */
	public static class SampleSuite {
		@Test
		public void passes() {
		}

		@Test
		public void fails() {
			fail("sample failure");
		}
	}

	/** A suite runner as the SuiteHelper Javadoc shows it. */
	public static class LoggingRunner extends Runner {
		/**
		 * Static so runSuite can set it; it is read when run() executes, so it must be set before
		 * JUnitCore runs the runner.
		 */
		static File logDirectory;
		private final BlockJUnit4ClassRunner tests;

		public LoggingRunner(Class< ? > suite) throws InitializationError {
			tests = new BlockJUnit4ClassRunner(suite);
		}

		@Override
		public Description getDescription() {
			return tests.getDescription();
		}

		@Override
		public void run(final RunNotifier notifier) {
			// Passing the child run as a Runnable lets the helper surround it; the tests expect
			// the log to be closed once it returns.
			SuiteHelper.run(new Runnable() {
				@Override
				public void run() {
					tests.run(notifier);
				}
			}, notifier, logDirectory, new File("results.xlg"));
		}
	}

	private Result runSuite() throws InitializationError {
		LoggingRunner.logDirectory = folder.getRoot();
		return new JUnitCore().run(new LoggingRunner(SampleSuite.class));
	}

	@Test
	public void suiteRunIsRecordedInTheLog() throws Exception {
		Result result = runSuite();
		assertEquals(2, result.getRunCount());
		assertEquals(1, result.getFailureCount());

		String log = new String(Files.readAllBytes(new File(folder.getRoot(), "results.xlg").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("<test name=\"passes(" + SampleSuite.class.getName() + ")\">"));
		// The failure text is expected on the line after the test element, indented by four
		// spaces.
		assertTrue(log, log.contains("<test name=\"fails(" + SampleSuite.class.getName() + ")\">\n    <failure>sample failure</failure>"));
		assertTrue(log, log.trim().endsWith("</TrueLog>"));
		// The helper must stop the log that it started itself.
		assertFalse(TrueLogProxy.getInstance().isTruelogStarted());
	}

	@Test
	public void logStartedElsewhereGetsNoSecondLog() throws Exception {
		File otherLog = new File(folder.getRoot(), "other.xlg");
		// Started here, so the helper finds a log already running and must neither create
		// results.xlg nor write test entries into this one.
		TrueLogProxy.getInstance().startTrueLog(otherLog.getPath());
		try {
			assertEquals(2, runSuite().getRunCount());
		} finally {
			TrueLogProxy.getInstance().stopTrueLog();
		}
		assertFalse(new File(folder.getRoot(), "results.xlg").exists());
		assertFalse(new String(Files.readAllBytes(otherLog.toPath()), StandardCharsets.UTF_8).contains("<test"));
	}

	@Test
	public void logFileNamesFollowTheRules() {
		// A bare file name resolves against the directory to an absolute path.
		assertEquals(new File(folder.getRoot(), "a.xlg").getAbsolutePath(), SuiteHelper.getTrueLogFileName(folder.getRoot(), new File("a.xlg")));
		// Each row holds a directory, a file name and the expected message. The rows cover an
		// empty directory, an empty name, a name with a path, and an extension that differs only
		// in case, so the extension check is case-sensitive.
		String[][] badNames = { { "", "a.xlg", Messages.TrueLogFileDirectoryIsEmptyError }, { "logs", "", Messages.TrueLogFileIsEmptyError },
				{ "logs", "sub/a.xlg", MessageFormat.format(Messages.TrueLogFileNameError, "sub/a.xlg") },
				{ "logs", "a.XLG", MessageFormat.format(Messages.TrueLogFileExtensionError, "a.XLG") } };
		for (String[] bad : badNames) {
			try {
				SuiteHelper.getTrueLogFileName(new File(bad[0]), new File(bad[1]));
				fail(bad[1]);
			} catch (IllegalArgumentException e) {
				assertEquals(bad[2], e.getMessage());
			}
		}

		// The default name is the suite class name after its package, with the nested-class dollar
		// replaced by a dot, plus .xlg.
		assertEquals(new File("SuiteHelperTest.SampleSuite.xlg"), SuiteHelper.getDefaultTrueLogFileName(Description.createSuiteDescription(SampleSuite.class)));
		assertEquals("Outer", SuiteHelper.getShortClassName("Outer"));
		// A null class name gives an empty string, not an exception.
		assertEquals("", SuiteHelper.getShortClassName(null));
	}
}
