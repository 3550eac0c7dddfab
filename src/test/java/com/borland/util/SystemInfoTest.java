/*
 * Checks finding a process by executable name, reading that process's command line and path, and
 * the operating-system answers SystemUtil gives for chosen os.name and os.version values. Before
 * any test, symbolic links under target/fakebin are pointed at scripts in stubs, so the process
 * tools the helpers invoke are found there. restore puts os.name and os.version back after each
 * test.
 */
package com.borland.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The build's test configuration puts target/fakebin first on PATH; the stand-ins are linked there. */
public class SystemInfoTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final String osName = System.getProperty("os.name");
	private final String osVersion = System.getProperty("os.version");

	@BeforeClass
	public static void linkStandIns() throws IOException {
		Path fakeBin = Paths.get("target", "fakebin");
		Files.createDirectories(fakeBin);
		String[][] links = { { "c:\\Windows\\System32\\Wbem\\wmic.exe", "stubs/wmic/wmic" }, { "sysctl", "stubs/sysctl/sysctl" } };
		for (String[] link : links) {
			// Deleted first because createSymbolicLink fails when the link already exists, as it
			// does on a second run.
			Files.deleteIfExists(fakeBin.resolve(link[0]));
			// The target is made absolute because a relative target would resolve against the
			// link's own directory.
			Files.createSymbolicLink(fakeBin.resolve(link[0]), Paths.get(link[1]).toAbsolutePath());
		}
	}

	@After
	public void restore() {
		System.setProperty("os.name", osName);
		System.setProperty("os.version", osVersion);
	}

	@Test
	public void findsProcessByNameAndReadsItsCommandLineAndPath() throws Exception {
		File probe = folder.newFile("probe.exe");
		// A copy of tail under a .exe name gives a process whose image name the lookup can search
		// for; with -f it keeps running until destroyed.
		Files.copy(Paths.get("/usr/bin/tail"), probe.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		probe.setExecutable(true);
		// The space in the file name checks that such an argument comes back as a single item.
		File watched = folder.newFile("a b.txt");
		Process process = new ProcessBuilder(probe.getPath(), "-f", watched.getPath()).start();
		try {
			List<Integer> pids = null;
			// Polls up to 50 times, 100 ms apart (about five seconds), until the new process shows
			// up; the sleep runs as the loop's update step after each pass.
			for (int i = 0; i < 50 && (pids == null || pids.isEmpty()); i++, Thread.sleep(100)) {
				pids = new TaskList().getProcessIDsForExecutable("probe.exe");
			}
			// Exactly one match shows that the lookup did not also catch other processes.
			assertEquals(1, pids.size());

			Wmic wmic = new Wmic();
			assertEquals(Arrays.asList("-f", watched.getPath()), wmic.getCommandLineArgs(pids.get(0)));
			assertEquals(probe.getPath(), wmic.getProcessFullName(pids.get(0)));
		} finally {
			// Destroyed in finally so that a failed assertion does not leave the tail process
			// running.
			process.destroy();
		}
		// An unknown image name yields an empty list, not null.
		assertTrue(new TaskList().getProcessIDsForExecutable("no-such-image.exe").isEmpty());
	}

	@Test
	public void answersOperatingSystemQuestions() {
		System.setProperty("os.name", "Windows 7");
		// Version 6.1 counts as Windows 7 or earlier, and UWP testing is refused for it.
		System.setProperty("os.version", "6.1");
		assertTrue(SystemUtil.isWindows() && SystemUtil.isWindows7OrEarlier() && !SystemUtil.isUnix());
		assertFalse(SystemUtil.canTestUwpApps());
		assertEquals("tool.exe", SystemUtil.getPlatformIndependentToolName("tool"));

		System.setProperty("os.name", "Windows 10");
		System.setProperty("os.version", "10.0");
		assertTrue(SystemUtil.canTestUwpApps() && !SystemUtil.isWindows7OrEarlier());
		// Only os.name changes here; with the version still 10.0, the server name alone makes
		// canTestUwpApps false.
		System.setProperty("os.name", "Windows Server 2016");
		assertFalse(SystemUtil.canTestUwpApps());

		System.setProperty("os.name", "Linux");
		// A non-numeric kernel version string is still accepted, and toString returns it
		// unchanged.
		System.setProperty("os.version", "6.18.44-fc-v2836");
		assertTrue(SystemUtil.isLinux() && SystemUtil.isUnix() && !SystemUtil.isMacOs() && !SystemUtil.isWindows7OrEarlier());
		assertEquals("6.18.44-fc-v2836", SystemUtil.getOperatingSystemVersion().toString());
		assertEquals("tool", SystemUtil.getPlatformIndependentToolName("tool"));
		// Only amd64 counts as x64; any other os.arch gives x86.
		assertEquals("amd64".equals(System.getProperty("os.arch")) ? "x64" : "x86", SystemUtil.getProcessTypeString());

		System.setProperty("os.name", "Mac OS X");
		// On Mac the 64-bit answer follows whether os.arch contains 64.
		assertEquals(System.getProperty("os.arch").contains("64"), SystemUtil.is64BitOS());
	}
}
