package com.norberen.silktest.infoservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class InfoServiceClientTest {
	private static InfoServiceStubProcess infoService;

	@BeforeClass
	public static void startInfoService() throws Exception {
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
		assertEquals(InfoServiceClient.INVALID_PORT, client.getPort("first"));
		assertEquals(4712, client.getPort("second"));

		client.sendHttpPostRequest("/notifications", Collections.singletonMap("event", "started"));
	}

	@Test
	public void portRegistryClientTalksToTheSameService() throws Exception {
		PortRegistryClient client = PortRegistryClient.getDefault();
		client.registerInterface(PortRegistryClient.RMI_INTERFACE_RECORDER, 4800);
		assertEquals(4800, InfoServiceClient.getDefault().getPort(PortRegistryClient.RMI_INTERFACE_RECORDER));
		client.unregisterInterface(PortRegistryClient.RMI_INTERFACE_RECORDER);
		assertEquals(PortRegistryClient.INVALID_PORT, client.getPort(PortRegistryClient.RMI_INTERFACE_RECORDER));
	}

	@Test
	public void serviceNobodyListensOnFailsNamingHostAndPort() throws Exception {
		int unusedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			unusedPort = socket.getLocalPort();
		}
		InfoServiceClient client = InfoServiceClient.getInstance("localhost", unusedPort);
		assertFalse(client.isAlive());
		try {
			client.getPort("first");
			fail();
		} catch (InfoserviceException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("localhost:" + unusedPort));
		}
	}
}
