/*
 * Checks how VersionInfoProperties reads the version-info file from the directory named by the
 * openagenthome property, and how EditionUtil derives the edition from that file, from the
 * test.edition property and from edition environment variables. setUp points openagenthome at a
 * fresh temporary folder before each test, so the file is absent until writeVersionInfo creates
 * it. Broken files must fail with exact messages, and a failed edition load must not be kept,
 * which the second test checks by resetting EditionUtil with null. Environment overrides are
 * checked in child JVMs, since ProcessBuilder can set variables for a child process.
 */
package com.borland.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VersionInfoPropertiesTest {
	@Rule
	public TemporaryFolder agentHome = new TemporaryFolder();

	@Before
	public void setUp() {
		// Set before each test so that every lookup reads from this test's empty folder;
		// test.edition is cleared because it overrides the file's edition.
		System.setProperty("openagenthome", agentHome.getRoot().getPath());
		System.clearProperty("test.edition");
	}

	private void writeVersionInfo(String contents) throws IOException {
		// The file name comes from the class's own constant, so the test writes exactly where the
		// reader looks.
		try (Writer writer = new FileWriter(new File(agentHome.getRoot(), VersionInfoProperties.VERSION_INFO_PROPERTIES_FILENAME))) {
			writer.write(contents);
		}
	}

	@Test
	public void readsVersionAndEditionOfTheAgentHome() throws IOException {
		// With no file yet, the info is empty rather than an error.
		assertTrue(VersionInfoProperties.getVersionInfo().isEmpty());
		writeVersionInfo("versionNumber=23.4.0.1234\nversionName=23.4\nreleaseYear=2023\nedition=BMC\n");

		VersionInfoProperties versionInfo = VersionInfoProperties.getVersionInfo();
		assertFalse(versionInfo.isEmpty());
		assertEquals("23.4", versionInfo.getProductVersion());
		// getVersionNumber(3) keeps the first three dot-separated parts: 23.4.0.1234 gives 23.4.0.
		assertEquals("23.4.0", versionInfo.getVersionNumber(3));
		assertEquals("2023", versionInfo.getReleaseYear());
		assertEquals("BMC", VersionInfoProperties.getVersionInfoFromOpenAgentHome().getEdition());

		// Hands the loaded info to EditionUtil, so its queries below use it instead of loading the
		// file.
		EditionUtil.setVersionInfoProperties(versionInfo);
		assertTrue(EditionUtil.isBmcEdition() && EditionUtil.isFullSilkTest());
		assertFalse(EditionUtil.isSilkWebDriver() || EditionUtil.isNanoAgent() || EditionUtil.isStandardEdition());
		// Returns normally when the edition is not WebDriver.
		EditionUtil.notAvailableInWebDriverEdition(VersionInfoPropertiesTest.class);

		// The property overrides the BMC edition that EditionUtil was given.
		System.setProperty("test.edition", "WebDriver");
		assertTrue(EditionUtil.isSilkWebDriver());
		try {
			EditionUtil.notAvailableInWebDriverEdition(VersionInfoPropertiesTest.class);
			fail();
		} catch (RuntimeException e) {
			assertEquals("VersionInfoPropertiesTest must not be used in SilkWebDriver", e.getMessage());
		}
	}

	/**
	 * The timeout turns a load that never returns into a failure instead of a hang.
	 */
	@Test(timeout = 20000)
	public void brokenVersionInfoFails() throws IOException {
		// Each case pairs a file body with the exact message its load must fail with.
		String[][] cases = { { "versionNumber=1.2.3.4\nversionName=\nreleaseYear=2020\n", "missing property \"edition\"" },
				{ "versionNumber=1.2.3.4\nversionName=\nreleaseYear=2020\nedition=Gold\n", "illegal edition identifier: Gold" } };
		for (String[] broken : cases) {
			writeVersionInfo(broken[0]);
			try {
				VersionInfoProperties.getVersionInfoFromOpenAgentHome();
				fail();
			} catch (RuntimeException e) {
				assertEquals(broken[1], e.getMessage());
			}
		}
		// A version number with three parts instead of four is rejected.
		writeVersionInfo("versionNumber=1.2.3\nversionName=\nreleaseYear=2020\nedition=Standard\n");
		try {
			VersionInfoProperties.getVersionInfo().getProductVersion();
			fail();
		} catch (RuntimeException e) {
			assertEquals("illegal version number", e.getMessage());
		}

		// a failed load of the edition is tried again on the next call, and so is one after a reset
		String noEdition = cases[0][0];
		writeVersionInfo(noEdition);
		// Null clears EditionUtil's info, so the next query reads the file again.
		EditionUtil.setVersionInfoProperties(null);
		assertEditionLoadFails();
		writeVersionInfo(noEdition + "edition=BMC\n");
		// Succeeds right after a failed load, which shows the failure was not remembered.
		assertTrue(EditionUtil.isBmcEdition());
		writeVersionInfo(noEdition);
		// After a successful load, null resets it, so the broken file is read again and fails.
		EditionUtil.setVersionInfoProperties(null);
		assertEditionLoadFails();
	}

	private static void assertEditionLoadFails() {
		try {
			EditionUtil.isBmcEdition();
			fail();
		} catch (RuntimeException e) {
			assertEquals("missing property \"edition\"", e.getMessage());
		}
	}

	@Test
	public void editionVariablesOverrideTheFile() throws Exception {
		writeVersionInfo("versionNumber=1.2.3.4\nversionName=\nreleaseYear=2020\nedition=BMC\n");
		// The file says BMC, yet each variable, set to 1 in the child, wins over it.
		assertEquals("WebDriver", editionInChildJvm("SILK_WEBDRIVER_EDITION"));
		assertEquals("NanoAgent", editionInChildJvm("NANO_AGENT_EDITION"));
	}

	private String editionInChildJvm(String variable) throws Exception {
		// The child gets openagenthome through -D because system properties set here do not reach
		// another process.
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Dopenagenthome=" + agentHome.getRoot(), PrintEdition.class.getName());
		builder.environment().put(variable, "1");
		Process process = builder.start();
		try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			// Only the first line is read: the edition that PrintEdition prints.
			return output.readLine();
		}
	}

	public static class PrintEdition {
		public static void main(String[] args) {
			System.out.println(VersionInfoProperties.getVersionInfoFromOpenAgentHome().getEdition());
		}
	}
}
