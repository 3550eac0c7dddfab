/*
 * Starts an info-service stub over HTTPS with a freshly generated key pair and checks that the
 * default client connects to it by HTTPS and can register and look up an interface port. The
 * service's certificate is imported into a cacerts key store in a temporary agent-home folder, and
 * openagenthome points there, so the client's trust check can find it.
 */
package com.norberen.silktest.infoservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpsInfoServiceTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static InfoServiceStubProcess infoService;

	/**
	 * Runs the keytool of the running JDK, passes its output through with inheritIO, and fails the
	 * setup on any nonzero exit code.
	 */
	private static void keytool(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).inheritIO().start();
		assertEquals(0, process.waitFor());
	}

	@BeforeClass
	public static void startHttpsInfoService() throws Exception {
		String serverKeys = new File(folder.getRoot(), "server.p12").getPath();
		String certificate = new File(folder.getRoot(), "server.cer").getPath();
		File agentHome = folder.newFolder("agenthome");
		keytool("-genkeypair", "-alias", "infoservice", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
				"-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", serverKeys,
				"-storepass", "secret", "-keypass", "secret");
		keytool("-exportcert", "-alias", "infoservice", "-keystore", serverKeys, "-storepass", "secret", "-file", certificate);
		// Only the exported certificate goes into the agent-home key store, not the private key.
		keytool("-importcert", "-noprompt", "-alias", "infoservice", "-file", certificate, "-storetype", "JKS",
				"-keystore", new File(agentHome, "cacerts").getPath(), "-storepass", "Borland");

		infoService = new InfoServiceStubProcess(serverKeys, "secret");
		System.setProperty("openagenthome", agentHome.getPath());
		// Points the secure port at the stub, so getDefault builds an https URI for it.
		InfoServicePortCommandLineArgument.process(new String[] { "-infoServiceSecurePort=" + infoService.getPort() });
	}

	@AfterClass
	public static void stopInfoService() {
		infoService.stop();
	}

	@Test
	public void talksHttpsWhenTheServiceCertificateIsInTheAgentHomeKeyStore() throws Exception {
		InfoServiceClient client = InfoServiceClient.getDefault();
		assertEquals("https://localhost:" + infoService.getPort(), client.getUri().toString());
		assertTrue(client.isAlive());
		client.registerInterface(InfoServiceClient.INTERFACE_HEARTBEAT, 5005);
		assertEquals(5005, client.getPort(InfoServiceClient.INTERFACE_HEARTBEAT));
	}
}
