/*
 * Checks the order in which InfoServicePropertiesRetriever picks the info service port, whether
 * HTTPS is on, and the read timeout. Each check goes through retriever(), which writes
 * infoservice.properties into the temporary agent home, clears the HTTPS system property, feeds
 * the switches to both argument processors and nulls the field named instance, so getInstance
 * builds a new retriever from just that state.
 */
package com.norberen.silktest.infoservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.borland.util.EditionUtil;
import com.borland.util.ReflectionHelperInternalOnly;
import com.borland.util.VersionInfoProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InfoServicePropertiesRetrieverTest {
	@Rule
	public TemporaryFolder agentHome = new TemporaryFolder();

	@Before
	public void setUp() {
		System.setProperty("openagenthome", agentHome.getRoot().getPath());
		// With empty version info, the edition default these checks expect is the standard port.
		EditionUtil.setVersionInfoProperties(VersionInfoProperties.createEmptyVersionInfo());
	}

	/** Writes infoservice.properties and the switches, then builds a fresh retriever. */
	private InfoServicePropertiesRetriever retriever(String properties, String... args) throws IOException {
		try (Writer writer = new FileWriter(new File(agentHome.getRoot(), "infoservice.properties"))) {
			writer.write(properties);
		}
		// Without this, an HTTPS setting left by an earlier call could carry over into the next
		// retriever.
		System.clearProperty(InfoServicePropertiesRetriever.INFOSERVICE_HTTPS_ENABLED);
		HttpsEnabledCommandLineArgument.process(args);
		InfoServicePortCommandLineArgument.process(args);
		// The first getInstance call only reaches the object whose field is cleared; the second
		// one builds anew.
		ReflectionHelperInternalOnly.setFieldValue(InfoServicePropertiesRetriever.getInstance(), "instance", null);
		return InfoServicePropertiesRetriever.getInstance();
	}

	@Test
	public void httpPortComesFromSwitchThenInProcessServiceThenFileThenEditionDefault() throws IOException {
		String[] httpOnly = { "-infoservice.https.enabled=false" };
		assertEquals(InfoServiceDefaultPorts.STANDARD_PORT, retriever("", httpOnly).getInfoServicePort());
		// "12x4" is not a number, so the file value is dropped and the standard port is used.
		assertEquals(InfoServiceDefaultPorts.STANDARD_PORT, retriever("infoservice.default.port=12x4", httpOnly).getInfoServicePort());
		assertEquals(23000, retriever("infoservice.default.port=23000", httpOnly).getInfoServicePort());

		// The in-process port now outranks the file's 23000 but, as the next check shows, not the
		// -infoServicePort switch.
		InProcessInfoServicePort.setHttpPort(23001);
		assertEquals(23001, retriever("infoservice.default.port=23000", httpOnly).getInfoServicePort());
		assertEquals(23002, retriever("infoservice.default.port=23000", "-infoservice.https.enabled=false", "-infoServicePort=23002")
				.getInfoServicePort());
		assertEquals(InfoServiceDefaultPorts.STANDARD_PORT, InfoServicePropertiesRetriever.getInstance().getInfoServiceStandardPort());
	}

	@Test
	public void httpsPortComesFromItsOwnSwitchThenFile() throws IOException {
		// HTTPS is on by default, so neither the HTTP switch 23002 nor the file's 23000 is used;
		// with no HTTPS port given, the standard port is.
		InfoServicePropertiesRetriever retriever = retriever("infoservice.default.port=23000", "-infoServicePort=23002");
		assertTrue(retriever.isHttpsEnabled());
		assertEquals(InfoServiceDefaultPorts.STANDARD_PORT, retriever.getInfoServicePort());

		String file = "infoservice.default.port=23000\ninfoservice.default.https.port=23443";
		assertEquals(23443, retriever(file, "-infoServicePort=23002").getInfoServicePort());
		assertEquals(23444, retriever(file, "-infoServicePort=23002", "-infoServiceSecurePort=23444").getInfoServicePort());

		// The file alone turning HTTPS off is enough for the HTTP switch 23002 to win.
		retriever = retriever(file + "\ninfoservice.https.enabled=false", "-infoServicePort=23002");
		assertFalse(retriever.isHttpsEnabled());
		assertEquals(23002, retriever.getInfoServicePort());
	}

	@Test
	public void readTimeoutComesFromFileUnlessMalformed() throws IOException {
		assertEquals(1500, retriever("infoservice.client.connection.timeout.milliseconds=1500").getConnectionReadTimeout());
		// A malformed timeout falls back to 60000 ms.
		assertEquals(60000, retriever("infoservice.client.connection.timeout.milliseconds=soon").getConnectionReadTimeout());
	}
}
