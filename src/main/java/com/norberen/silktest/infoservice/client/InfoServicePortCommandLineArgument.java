/*
 * Holds two optional ports, infoServicePort and infoServiceSecurePort, which process() reads from
 * the command-line arguments. The getters read the two static fields that process() fills.
 */
package com.norberen.silktest.infoservice.client;

import com.borland.util.PortCommandLineArgument;

import java.util.Optional;

/**
 * Reads the command line argument infoServicePort provided by command line and makes it available 
 */
public class InfoServicePortCommandLineArgument  {
	private static final String INFO_SERVICE_PORT_ARG = "infoServicePort";
	private static final String INFO_SERVICE_SECURE_PORT_ARG = "infoServiceSecurePort";
	
	static PortCommandLineArgument infoServicePort = new PortCommandLineArgument();
	static PortCommandLineArgument infoServiceSecurePort = new PortCommandLineArgument();

	private InfoServicePortCommandLineArgument() {
	}

	public static void process(String args[]) {
		infoServicePort.initialize(args, INFO_SERVICE_PORT_ARG);
		infoServiceSecurePort.initialize(args, INFO_SERVICE_SECURE_PORT_ARG);
	}

	public static Optional<Integer> getPort() {
		return infoServicePort.get();
	}

	public static boolean isSecurePortPresent() {
		return infoServiceSecurePort.get().isPresent();
	}

	public static int getSecurePort() {
		// Unwraps without checking, so call isSecurePortPresent first: an absent value makes
		// Optional.get throw NoSuchElementException.
		return infoServiceSecurePort.get().get();
	}
	
}
