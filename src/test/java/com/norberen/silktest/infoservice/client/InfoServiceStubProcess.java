package com.norberen.silktest.infoservice.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the info service stand-in (stubs/infoservice) as a child process on a free loopback port.
 */
public class InfoServiceStubProcess {
	private final Process process;
	private final int port;

	/**
	 * @param keyStoreAndPassword nothing for HTTP, or a key store and its password for HTTPS
	 */
	public InfoServiceStubProcess(String... keyStoreAndPassword) throws IOException {
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/infoservice/InfoService.java", "0"));
		command.addAll(Arrays.asList(keyStoreAndPassword));
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line = output.readLine();
		if (line == null || !line.startsWith("listening on ")) {
			process.destroy();
			throw new IOException("info service stand-in did not start: " + line);
		}
		port = Integer.parseInt(line.substring("listening on ".length()));
	}

	/**
	 * Starts the stand-in on HTTP and points the library's switches at it.
	 */
	public static InfoServiceStubProcess startAsDefaultHttpService() throws IOException {
		InfoServiceStubProcess infoService = new InfoServiceStubProcess();
		infoService.pointSwitchesAtThisHttpService();
		return infoService;
	}

	/**
	 * Disables HTTPS and sets the info service port switch to this stand-in's port.
	 */
	public void pointSwitchesAtThisHttpService() {
		HttpsEnabledCommandLineArgument.process(new String[] { "-infoservice.https.enabled=false" });
		InfoServicePortCommandLineArgument.process(new String[] { "-infoServicePort=" + port });
	}

	public int getPort() {
		return port;
	}

	public void stop() {
		process.destroy();
	}
}
