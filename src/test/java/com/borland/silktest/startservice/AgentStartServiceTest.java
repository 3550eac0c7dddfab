/*
 * Exercises starting the agent executable from a temporary agent home. Before each test, two
 * executables are copied from stubs/agenthome and the openagenthome property points at the copy. A
 * two-second launch timeout and the Standard edition are also set. After each test, every process
 * of either image that TaskList finds is killed. Liveness comes from checkers, so each test
 * decides when a started agent counts as alive, never alive, or alive only after a lock probe. The
 * cases cover a single start per running agent, the cross-process launch lock, timeout, early exit
 * with output, and a missing home or executable.
 */
package com.borland.silktest.startservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.util.EditionUtil;
import com.borland.util.FileBasedLockTest;
import com.borland.util.FileUtils;
import com.borland.util.TaskList;
import com.borland.util.VersionInfoProperties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AgentStartServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File agentHome;

	/**
	 * Adds up reported progress, records whether done() was called, and never asks to cancel.
	 */
	private static class Monitor implements IProgressMonitor {
		int worked;
		boolean done;

		@Override
		public void done() {
			done = true;
		}

		@Override
		public boolean isCanceled() {
			return false;
		}

		@Override
		public void worked(int progress) {
			worked += progress;
		}
	}

	/** Alive once TaskList has seen the agent running on the given number of checks. */
	private static class AliveAfterChecks extends OpenAgentMonitoringAliveChecker {
		private int checksToPass;

		AliveAfterChecks(int checks) {
			checksToPass = checks;
		}

		@Override
		public boolean isAlive() {
			// Thanks to && the counter drops only while the process runs. With 2, the first two
			// such checks give false and the third gives true (2 to 1, 1 to 0, 0 to -1).
			// Integer.MAX_VALUE therefore never turns alive within the timeout.
			return isProcessRunning() && --checksToPass < 0;
		}
	}

	@Before
	public void copyAgentHome() throws IOException {
		agentHome = folder.newFolder("agenthome");
		for (String executable : new String[] { "agent/openAgent.exe", "nanoAgent/nanoAgent.exe" }) {
			File target = new File(agentHome, executable);
			target.getParentFile().mkdirs();
			Files.copy(new File("stubs/agenthome", executable).toPath(), target.toPath());
			// Sets the executable flag on the copy so the start service can launch it.
			target.setExecutable(true);
		}
		System.setProperty("openagenthome", agentHome.getPath());
		// The timeout test expects this value, 2, in its message.
		System.setProperty("com.borland.silktest.StartService.launchtimeout", "2");
		setEdition("Standard");
	}

	@After
	public void endAgents() throws Exception {
		for (String image : new String[] { "openAgent.exe", "nanoAgent.exe" }) {
			for (Integer pid : new TaskList().getProcessIDsForExecutable(image)) {
				// Cleanup runs the kill command for each process ID found.
				new ProcessBuilder("kill", pid.toString()).start().waitFor();
			}
		}
	}

	private static void setEdition(String edition) {
		VersionInfoProperties versionInfo = VersionInfoProperties.createEmptyVersionInfo();
		versionInfo.setEdition(edition);
		EditionUtil.setVersionInfoProperties(versionInfo);
	}

	private static int runningAgents() throws IOException {
		return new TaskList().getProcessIDsForExecutable("openAgent.exe").size();
	}

	@Test
	public void startsAgentAndWaitsUntilAliveThenDoesNotStartItTwice() throws IOException {
		Monitor monitor = new Monitor();
		new AgentStartService().startSynchron(new AliveAfterChecks(2), monitor);
		assertEquals(1, runningAgents());
		assertTrue(monitor.worked > 0);
		assertTrue(monitor.done);

		// An agent that is already running is expected to be reused, so the count stays at one.
		new AgentStartService().startSynchron(new AliveAfterChecks(0), new Monitor());
		assertEquals(1, runningAgents());
	}

	@Test
	public void launchLockKeepsOtherProcessesOutUntilTheAgentIsAlive() throws Exception {
		// A longer timeout leaves room for starting a second JVM inside the alive check.
		System.setProperty("com.borland.silktest.StartService.launchtimeout", "20");
		final File lockFile = new File(FileUtils.getTemp(), "openAgent.exe.lock");
		final List<String> otherProcessGotLock = new ArrayList<String>();
		new AgentStartService().startSynchron(new OpenAgentMonitoringAliveChecker() {
			@Override
			public boolean isAlive() {
				try {
					// Probes the lock from another JVM before the agent is reported alive.
					// List.add returns true, so the checker reports alive after the first probe
					// once the process runs.
					return isProcessRunning() && otherProcessGotLock.add(FileBasedLockTest.tryInOtherJvm(lockFile));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}, null);
		// Exactly one probe ran and it could not get the lock, so the lock was held during launch;
		// afterwards it is free.
		assertEquals("[false]", otherProcessGotLock.toString());
		assertEquals("true", FileBasedLockTest.tryInOtherJvm(lockFile));
	}

	@Test
	public void agentThatNeverBecomesAliveTimesOut() {
		AgentStartService service = new AgentStartService();
		try {
			service.startSynchron(new AliveAfterChecks(Integer.MAX_VALUE), null);
			fail();
		} catch (StartupException e) {
			assertEquals(MessageFormat.format(Messages.StartService_Timeout, "/agent/openAgent.exe", 2), e.getMessage());
		}
	}

	@Test
	public void nanoAgentThatExitsAbortsWithItsOutput() {
		setEdition("NanoAgent");
		AgentStartService service = new AgentStartService();
		// This argument makes the executable exit, so startup must abort and append the process's
		// output lines to the message.
		service.addCommandLineArgument("-exit");
		try {
			service.startSynchron(new AliveAfterChecks(Integer.MAX_VALUE), null);
			fail();
		} catch (StartupException e) {
			assertEquals(MessageFormat.format(Messages.StartService_Aborted, "/nanoAgent/nanoAgent.exe") + FileUtils.NEW_LINE
					+ "nanoAgent started -exit" + FileUtils.NEW_LINE + "nanoAgent: exiting as asked", e.getMessage());
		}
	}

	@Test
	public void missingAgentHomeAndMissingExecutableAreReported() {
		// With the executable gone, the message names both the relative path and the home
		// directory.
		new File(agentHome, "agent/openAgent.exe").delete();
		try {
			new AgentStartService().startSynchron(new AliveAfterChecks(0), null);
			fail();
		} catch (RuntimeException e) {
			assertEquals(MessageFormat.format(Messages.StartService_ExeNotFound, "/agent/openAgent.exe", agentHome.getPath()), e.getMessage());
		}

		// Without the property, the message reports it as unset.
		System.clearProperty("openagenthome");
		try {
			new AgentStartService().startSynchron(new AliveAfterChecks(0), null);
			fail();
		} catch (RuntimeException e) {
			assertEquals(MessageFormat.format(Messages.StartService_EnvNotSet, "/agent/openAgent.exe"), e.getMessage());
		}
	}
}
