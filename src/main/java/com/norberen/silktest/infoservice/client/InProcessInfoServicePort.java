package com.norberen.silktest.infoservice.client;

/**
 * Holds the HTTP port of an info service that runs in this process. That service hands its port on
 * through {@link #setHttpPort(int)}.
 */
public class InProcessInfoServicePort {

	private static volatile Integer httpPort;

	private InProcessInfoServicePort() {
	}

	public static void setHttpPort(int port) {
		httpPort = port;
	}

	public static boolean hasHttpPort() {
		return httpPort != null;
	}

	public static int getHttpPort() {
		return httpPort;
	}
}
