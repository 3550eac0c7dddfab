/*
 * Keeps the port given by the silkTestClassicServerPort command-line argument in static state.
 * process parses the arguments, after which getPort returns that value; before process runs,
 * getPort returns null and isPresent is false.
 */
package com.norberen.silktest.infoservice.client;

import com.borland.util.PortCommandLineArgParser;

public class XPPortCommandLineArgument {
    
    private final static String COMMAND_LINE_ARG_NAME = "silkTestClassicServerPort";
    private static Integer xpPort;
    
    private XPPortCommandLineArgument() {
    }

    /**
     * Package-private; clears the stored port so that isPresent reports false until process runs
     * again.
     */
    static void reset() {
        xpPort = null;
    }
    
    public static void process(String[] args) {
        xpPort = new PortCommandLineArgParser().parse(args, COMMAND_LINE_ARG_NAME);
    }
    
    public static boolean isPresent() {
        return getPort() != null;
    }
    
    public static Integer getPort() {
        return xpPort;
    }
}
