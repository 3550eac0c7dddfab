/*
 * Tests the connection string, a ';'-separated list of name=value capabilities. It covers building
 * one with the with methods, reading known capabilities back, the display text and operating
 * system chosen for each kind of connection, and merging a starting connection string into
 * another. A string without '=' counts as legacy and is shown as it stands.
 */
package com.borland.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ConnectionStringTest {
	/**
	 * A device connection with operating system, simulator flags, host type, browser version and
	 * credentials, reused by two tests.
	 */
	private static final String DEVICE = "platformName=iOS;platformVersion=17.2;deviceName=iPhone 15;isSimulator=true;isPhysicalDevice=false;"
			+ "hostType=local;browserVersion=17;userName=tester;password=secret";

	@Test
	public void builtConnectionStringReadsBack() {
		// Each with call appends its pair at the end in call order, as the raw string below shows;
		// withAppPackageAndAppActivity adds two pairs.
		ConnectionString connectionString = new ConnectionString(DEVICE).withDeviceId("0815").withApp("/apps/shop.ipa")
				.withBundleId("com.example.shop").withMobileCenterAppIdentifier("shop").withCustomCapability("mobileCenterAppUploadNumber", "7")
				.withAppPackageAndAppActivity("com.example", ".Main").withHostUrl("http://devicehost:4723/wd/hub");

		assertEquals(DEVICE + ";deviceId=0815;app=/apps/shop.ipa;bundleId=com.example.shop;mobileCenterAppIdentifier=shop;"
				+ "mobileCenterAppUploadNumber=7;appPackage=com.example;appActivity=.Main;host=http://devicehost:4723/wd/hub",
				connectionString.getRawConnectionString());
		assertEquals(OperatingSystem.iOS, connectionString.getOperatingSystem());
		assertEquals("17.2", connectionString.getOperatingSystemVersion());
		assertEquals("iPhone 15", connectionString.getDeviceName());
		assertEquals("0815", connectionString.getDeviceId());
		assertTrue(connectionString.isSimulator());
		assertFalse(connectionString.isPhysicalDevice());
		assertFalse(connectionString.isLegacy());
		assertTrue(connectionString.isMobile());
		assertEquals("local", connectionString.getHostType());
		// The host is parsed as a URL, so its host part is devicehost, without scheme or port.
		assertEquals("devicehost", connectionString.getHost().getHost());
		assertEquals("17", connectionString.getBrowserVersion());
		assertEquals("tester", connectionString.getUserName());
		assertEquals("secret", connectionString.getPassword());
		assertEquals("/apps/shop.ipa", connectionString.getApp());
		assertTrue(connectionString.hasApp() && connectionString.hasMobileCenterAppIdentifier() && connectionString.hasMobileCenterAppUploadNumber());
		assertEquals("7", connectionString.getMobileCenterAppUploadNumber());
		assertEquals(6, connectionString.getAppCapabilities().size());
		assertTrue(connectionString.containsCapability("userName"));

		ConnectionString withoutApp = connectionString.removeKnownCapability(KnownCapability.App);
		// Once the app is removed, getApp returns an empty string rather than null.
		assertEquals("", withoutApp.getApp());
		assertFalse(withoutApp.hasApp());
	}

	@Test
	public void unknownCapabilitiesAndUiaApplicationsRoundTrip() {
		// A value may itself contain '=', as in proxy=a=b; only the first '=' separates name and
		// value.
		ConnectionString connectionString = new ConnectionString("platformName=Windows").withCustomCapability("proxy", "a=b").withCustomCapability("zoom", "2");
		assertEquals("platformName=Windows;proxy=a=b;zoom=2", connectionString.getRawConnectionString());
		Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("platformName", "Windows");
		expected.put("proxy", "a=b");
		expected.put("zoom", "2");
		assertEquals(expected, connectionString.getCapabilities());
		assertTrue(KnownCapability.isCustomCapability("proxy"));
		// Known names such as bundleId are not custom; unknown names such as proxy are.
		assertFalse(KnownCapability.isCustomCapability("bundleId"));

		ConnectionString uia = ConnectionString.forUiaApplication("notepad*.exe", "* -x", 1234);
		// The uia factory writes module pattern, command line pattern and process ID in that
		// order; such a connection counts as Windows and not mobile.
		assertEquals("moduleNamePattern=notepad*.exe;commandLinePattern=* -x;processId=1234", uia.getRawConnectionString());
		assertEquals(OperatingSystem.Windows, uia.getOperatingSystem());
		assertFalse(uia.isMobile());
	}

	@Test
	public void displayStringAndOperatingSystemFollowTheKindOfConnection() {
		// The empty connection shows as an empty string but prints as <empty>, and defaults to
		// Windows.
		assertEquals("", ConnectionString.EMPTY.toDisplayString());
		assertEquals("<empty>", ConnectionString.EMPTY.toString());
		assertEquals(OperatingSystem.Windows, ConnectionString.EMPTY.getOperatingSystem());

		// Having no '=' makes it legacy. It is shown as is and treated as Android, though no
		// operating system was given, so the OrNull lookup gives null.
		ConnectionString legacy = new ConnectionString("emulator-5554");
		assertTrue(legacy.isLegacy());
		assertEquals("emulator-5554", legacy.toDisplayString());
		assertEquals(OperatingSystem.Android, legacy.getOperatingSystem());
		assertNull(legacy.getOperatingSystemOrNull());

		// With a device name, the display reads the device name, then Simulator when isSimulator
		// is true, then the host in brackets.
		assertEquals("iPhone 15 Simulator (devicehost)", new ConnectionString(DEVICE + ";host=http://devicehost:4723/wd/hub").toDisplayString());
		assertEquals("Pixel", new ConnectionString("deviceName=Pixel").toDisplayString());
		// Without a device name, the host alone is shown, and the platform name matches regardless
		// of case.
		assertEquals("browserhost", new ConnectionString("platformName=linux;host=http://browserhost:4444").toDisplayString());
		assertEquals(OperatingSystem.Linux, new ConnectionString("platformName=linux").getOperatingSystem());
		// An Android platform with a host but no device name shows the raw string, unlike the
		// browser case above.
		assertEquals("platformName=Android;host=http://h:1", new ConnectionString("platformName=Android;host=http://h:1").toDisplayString());
		// An unknown platform name falls back to Windows.
		assertEquals(OperatingSystem.Windows, new ConnectionString("platformName=Amiga").getOperatingSystem());
	}

	@Test
	public void mergeCopiesAppOnlyIntoTargetsWithoutAppAndCustomEntriesTheyLack() {
		ConnectionStringMerger merger = new ConnectionStringMerger();
		ConnectionString initial = new ConnectionString("deviceName=Pixel;app=/a.apk;appPackage=com.a;zoom=2;proxy=p1");

		// The target keeps its own device name and proxy. The app, appPackage and the custom zoom
		// are appended because the target has no app.
		assertEquals("deviceName=Nexus;proxy=p2;app=/a.apk;appPackage=com.a;zoom=2",
				merger.mergeConnectionStrings(initial, new ConnectionString("deviceName=Nexus;proxy=p2")).getRawConnectionString());
		// A bundleId counts as an app here, so nothing app-related is copied, but the custom
		// entries it lacks are, proxy included.
		assertEquals("bundleId=com.b;zoom=2;proxy=p1",
				merger.mergeConnectionStrings(initial, new ConnectionString("bundleId=com.b")).getRawConnectionString());
		ConnectionString legacy = new ConnectionString("emulator-5554");
		// A legacy target is returned as the same object, unmerged.
		assertSame(legacy, merger.mergeConnectionStrings(initial, legacy));
	}
}
