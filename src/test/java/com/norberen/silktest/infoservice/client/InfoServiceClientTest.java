/*
 * Runs an info-service stub process for the whole class and checks the client's register, lookup
 * and unregister calls, the PortRegistryClient view of the same registry, errors from a port
 * nobody listens on, and the fallback from HTTPS to HTTP when the secure port answers in plain
 * HTTP. The last test changes global state (the openagenthome property, the secure port and the
 * cached properties retriever), and its finally block undoes that, so the default client again
 * reaches the class-wide stub.
 */
package com.norberen.silktest.infoservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.util.ReflectionHelperInternalOnly;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InfoServiceClientTest {
	private static InfoServiceStubProcess infoService;
	@Rule
	public TemporaryFolder agentHome = new TemporaryFolder();

	@BeforeClass
	public static void startInfoService() throws Exception {
		// Started once and made the default HTTP service, so getDefault reaches it in every test.
		infoService = InfoServiceStubProcess.startAsDefaultHttpService();
	}

	@AfterClass
	public static void stopInfoService() {
		infoService.stop();
	}

	@Test
	public void registersLooksUpAndUnregistersInterfaces() throws Exception {
		InfoServiceClient client = InfoServiceClient.getDefault();
		assertEquals("http://localhost:" + infoService.getPort(), client.getUri().toString());
		assertTrue(client.isAlive());

		client.registerInterface("first", 4711);
		client.registerInterface("second", 4712);
		assertEquals(4711, client.getPort("first"));
		assertEquals(4712, client.getPort("second"));

		client.unregisterInterface("first");
		// After unregistering, the lookup yields INVALID_PORT while other entries stay.
		assertEquals(InfoServiceClient.INVALID_PORT, client.getPort("first"));
		assertEquals(4712, client.getPort("second"));

		// Only checks that a POST with a map body completes without an exception.
		client.sendHttpPostRequest("/notifications", Collections.singletonMap("event", "started"));
	}

	@Test
	public void portRegistryClientTalksToTheSameService() throws Exception {
		PortRegistryClient client = PortRegistryClient.getDefault();
		client.registerInterface(PortRegistryClient.RMI_INTERFACE_RECORDER, 4800);
		// An entry registered through PortRegistryClient is visible to InfoServiceClient, so both
		// use the same service registry.
		assertEquals(4800, InfoServiceClient.getDefault().getPort(PortRegistryClient.RMI_INTERFACE_RECORDER));
		client.unregisterInterface(PortRegistryClient.RMI_INTERFACE_RECORDER);
		assertEquals(PortRegistryClient.INVALID_PORT, client.getPort(PortRegistryClient.RMI_INTERFACE_RECORDER));
	}

	@Test
	public void serviceNobodyListensOnFailsNamingHostAndPort() throws Exception {
		int unusedPort;
		// Binding port 0 gets a free port from the OS; closing the socket leaves that port unbound
		// for the test.
		try (ServerSocket socket = new ServerSocket(0)) {
			unusedPort = socket.getLocalPort();
		}
		InfoServiceClient client = InfoServiceClient.getInstance("localhost", unusedPort);
		// isAlive reports false instead of throwing, while getPort below throws with the host and
		// port in its message.
		assertFalse(client.isAlive());
		try {
			client.getPort("first");
			fail();
		} catch (InfoserviceException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("localhost:" + unusedPort));
		}
		try {
			PortRegistryClient.getInstance("localhost", unusedPort).getPort("first");
			fail();
		} catch (InfoserviceException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("localhost:" + unusedPort));
		}
	}

	@Test
	public void httpsTryFallsBackToHttpOnAServiceThatSpeaksHttp() throws Exception {
		InfoServiceStubProcess httpService = new InfoServiceStubProcess();
		try (Writer writer = new FileWriter(new File(agentHome.getRoot(), "infoservice.properties"))) {
			// A short connection timeout keeps the failed HTTPS attempt from delaying the fallback
			// for long.
			writer.write("infoservice.client.connection.timeout.milliseconds=1500");
		}
		System.setProperty("openagenthome", agentHome.getRoot().getPath());
		System.clearProperty(HttpsEnabledCommandLineArgument.COMMAND_LINE_ARG_NAME);
		// Points the secure port at a plain-HTTP stub, so the HTTPS attempt fails and the client
		// must fall back.
		InfoServicePortCommandLineArgument.process(new String[] { "-infoServiceSecurePort=" + httpService.getPort() });
		// Clears the retriever's cached instance, so the properties file just written is read.
		ReflectionHelperInternalOnly.setFieldValue(InfoServicePropertiesRetriever.getInstance(), "instance", null);
		try {
			InfoServiceClient client = InfoServiceClient.getDefault();
			// The URI shows http even though the port came from the secure-port setting, which
			// proves the fallback happened.
			assertEquals("http://localhost:" + httpService.getPort(), client.getUri().toString());
			client.registerInterface("fallback", 4900);
			assertEquals(4900, client.getPort("fallback"));
		} finally {
			httpService.stop();
			System.clearProperty("openagenthome");
			// Points the switches back at the class-wide stub, so later tests' default client
			// reaches it again.
			infoService.pointSwitchesAtThisHttpService();
			// Cleared again so that the next lookup does not reuse properties from this test's
			// temporary folder.
			ReflectionHelperInternalOnly.setFieldValue(InfoServicePropertiesRetriever.getInstance(), "instance", null);
		}
	}
}
