/*
 * Keeps the port given by the silkNTFPort command-line argument in static state. process parses
 * the arguments, after which getPort returns that value; before process runs, getPort returns null
 * and isPresent is false.
 */
package com.norberen.silktest.infoservice.client;

import com.borland.util.PortCommandLineArgParser;

public class NTFPortCommandLineArgument {
    
    private final static String COMMAND_LINE_ARG_NAME = "silkNTFPort";
    private static Integer ntfPort;
    
    private NTFPortCommandLineArgument() {
    }

    /**
     * Package-private; clears the stored port so that isPresent reports false until process runs
     * again.
     */
    static void reset() {
        ntfPort = null;
    }
    
    public static void process(String[] args) {
        ntfPort = new PortCommandLineArgParser().parse(args, COMMAND_LINE_ARG_NAME);
    }
    
    public static boolean isPresent() {
        return getPort() != null;
    }
    
    public static Integer getPort() {
        return ntfPort;
    }
}
