/*
 * Checks by example how a configuration name is split into a connection string and a browser type,
 * and how browser type names are matched. The cases show that the part before the first ' - ' is
 * kept as the connection string. A trailing browser name sets the browser type, while an operating
 * system label yields none. A bare name that is no browser fails.
 */
package com.borland.silktest.recorder.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.MessageFormat;

import org.junit.Test;

public class ConfigurationNameParserTest {

	private static void assertParsed(String name, String connectionString, RecorderBrowserType browserType) {
		Configuration configuration = ConfigurationNameParser.parseFromConfigurationName(name);
		assertEquals(name, connectionString, configuration.getConnectionString());
		assertEquals(name, browserType, configuration.getBrowserType());
	}

	@Test
	public void splitsConfigurationNamesIntoConnectionAndBrowser() {
		// The middle segment, a platform label, is dropped; only the last segment decides the
		// browser.
		assertParsed("platformName=Android;deviceName=Pixel - Android 13 - Chrome", "platformName=Android;deviceName=Pixel",
				RecorderBrowserType.GoogleChrome);
		// A version number after the browser name is tolerated, and with no '=' part the
		// connection string is null.
		assertParsed("Internet Explorer 11", null, RecorderBrowserType.InternetExplorer);
		assertParsed("Google Chrome", null, RecorderBrowserType.GoogleChrome);
		assertParsed("host=x - Windows 10", "host=x", null);
		assertParsed("host=x - Edge (IE Mode)", "host=x", RecorderBrowserType.EdgeIEMode);
		assertParsed("deviceName=iPhone", "deviceName=iPhone", null);
		try {
			ConfigurationNameParser.parseFromConfigurationName("Netscape 4");
			fail();
		} catch (ConfigurationNameParser.InvalidBrowserNameException e) {
			assertEquals("Cannot find a browser type for 'Netscape 4'", e.getMessage());
		}
	}

	@Test
	public void browserTypeFromStringIgnoresBlanksAndCaseAndListsTheEditionsBrowsers() {
		assertEquals(RecorderBrowserType.GoogleChrome, RecorderBrowserType.fromString("google CHROME"));
		assertEquals(RecorderBrowserType.EdgeIEMode, RecorderBrowserType.fromString("EdgeIEMode"));
		assertEquals(RecorderBrowserType.InternetExplorer, RecorderBrowserType.fromString("internetexplorer"));
		assertNull(RecorderBrowserType.Safari.getAlternativeName());

		// The expected message lists the browsers allowed for this operating system and edition,
		// in that order.
		System.setProperty("os.name", "Linux");
		System.setProperty("test.edition", "WebDriver");
		try {
			RecorderBrowserType.fromString("Netscape");
			fail();
		} catch (RuntimeException e) {
			// Matching ignores blanks and case, so only a name like Netscape that matches nothing
			// reaches this message.
			assertEquals(MessageFormat.format(Messages.InvalidBrowserTypeString, "Netscape", "Edge, EdgeIEMode, Opera, Firefox, GoogleChrome"),
					e.getMessage());
		} finally {
			System.clearProperty("test.edition");
		}
		assertEquals("Medium", ReplaySpeed.Medium.getLocalizedName());
	}
}
