package com.norberen.silktest.infoservice.client;

/**
 * The port the info service listens on when nothing else is configured.
 */
public class InfoServiceDefaultPorts {

	public static final int STANDARD_PORT = 22901;

	private InfoServiceDefaultPorts() {
	}

	/**
	 * No edition defines a port of its own, so every edition uses the standard port.
	 */
	public static int getDefaultPortForEdition() {
		return STANDARD_PORT;
	}
}
