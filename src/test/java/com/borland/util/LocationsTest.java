/*
 * Switches os.name and user.home and sets the test.edition and is.standalone.recorder properties,
 * then checks the configuration, log and application-data paths the location helpers build from
 * them. restore puts the saved properties back after each test, so later tests see the real
 * platform and no edition override.
 */
package com.borland.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The build's test configuration sets APPDATA, LOCALAPPDATA, ALLUSERSPROFILE and XDG_CONFIG_HOME. */
public class LocationsTest {
	/**
	 * Captured when the test instance is created, before any test method changes it; JUnit builds
	 * a fresh instance for each test method.
	 */
	private final String osName = System.getProperty("os.name");
	private final String userHome = System.getProperty("user.home");

	@BeforeClass
	public static void loadThisPlatformsPreferences() {
		// the JVM picks its preferences store by os.name once, before the tests change os.name
		Preferences.systemRoot();
	}

	@After
	public void restore() {
		System.setProperty("os.name", osName);
		System.setProperty("user.home", userHome);
		System.clearProperty("test.edition");
		System.clearProperty("is.standalone.recorder");
	}

	/**
	 * Joins the parts with the platform separator and adds a trailing one, matching the directory
	 * strings the config helpers return; for example, path("/a", "b") gives "/a/b/" on Unix.
	 */
	private static String path(String... parts) {
		return String.join(File.separator, parts) + File.separator;
	}

	@Test
	public void windowsLocationsDependOnEditionAndStandaloneRecorder() {
		System.setProperty("os.name", "Windows 10");
		assertEquals(path("/users/tester/AppData/Roaming/Silk/SilkTest/conf"), ConfigLocationUtil.getCurrentUserConfigDirectory());
		assertEquals(path("/ProgramData/Silk/SilkTest/conf"), ConfigLocationUtil.getAllUsersConfigDirectory());
		// Log and app-data config locations are compared as plain strings because, unlike the
		// config directories, they carry no trailing separator.
		assertEquals("/users/tester/AppData/Local/Silk/SilkTest/logs", WindowsLocations.getLogLocation());
		assertEquals(path("/users/tester/AppData/Local/Silk/SilkTest"), AppDataUtil.getLocalSilkTestPath());

		// Nothing is reset between calls, so each helper call after this line must pick up the new
		// edition on its own.
		System.setProperty("test.edition", "WebDriver");
		assertEquals(path("/ProgramData/Silk/SilkWebDriver/conf"), ConfigLocationUtil.getAllUsersConfigDirectory());
		assertEquals("/users/tester/AppData/Local/Silk/SilkWebDriver/logs", WindowsLocations.getLogLocation());

		// The edition is still WebDriver here, yet the recorder folder replaces it in both paths,
		// so this flag wins over the edition.
		System.setProperty("is.standalone.recorder", "true");
		assertEquals("/users/tester/AppData/Roaming/Silk/Recorder/conf", WindowsLocations.getAppDataConfigLocation());
		assertEquals("/users/tester/AppData/Local/Silk/Recorder/logs", WindowsLocations.getLogLocation());
	}

	@Test
	public void macLinuxAndOtherSystems() {
		System.setProperty("user.home", "/home/tester");
		System.setProperty("os.name", "Mac OS X");
		assertEquals(path("/home/tester/Library/Application Support/Silk/SilkTest/conf"), ConfigLocationUtil.getAllUsersConfigDirectory());

		System.setProperty("os.name", "Linux");
		// XDG_CONFIG_HOME comes from the build's test environment; path inserts the separator
		// between it and the relative part.
		assertEquals(path(System.getenv("XDG_CONFIG_HOME"), "Silk/SilkTest/conf"), ConfigLocationUtil.getCurrentUserConfigDirectory());

		// An os.name that none of the branches recognize must raise
		// UnsupportedOperatingSystemException carrying that name.
		System.setProperty("os.name", "SunOS");
		try {
			ConfigLocationUtil.getCurrentUserConfigDirectory();
			fail();
		} catch (UnsupportedOperatingSystemException e) {
			assertEquals("Unsupported operating system: SunOS", e.getMessage());
		}
	}
}
