package com.norberen.silktest.infoservice.client;

import com.borland.util.PortCommandLineArgument;

import java.util.Optional;

/**
 * Reads the command line argument infoServicePort provided by command line and makes it available 
 */
public class InfoServicePortCommandLineArgument  {
	private static final String INFO_SERVICE_PORT_ARG = "infoServicePort";
	
	static PortCommandLineArgument infoServicePort = new PortCommandLineArgument();

	private InfoServicePortCommandLineArgument() {
	}

	public static void process(String args[]) {
		infoServicePort.initialize(args, INFO_SERVICE_PORT_ARG);
	}

	public static Optional<Integer> getPort() {
		return infoServicePort.get();
	}
	
}
