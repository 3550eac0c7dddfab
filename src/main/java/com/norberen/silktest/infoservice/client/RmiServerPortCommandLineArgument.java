package com.norberen.silktest.infoservice.client;

import com.borland.util.CommandLineSwitchUtil;

/**
 * Extract the -silkRmiServerPort argument value from the command line
 */
public class RmiServerPortCommandLineArgument {
    
    private final static String SILK_RMI_SERVER_PORT_ARG = "silkRmiServerPort";
    private static int rmiPort;
    
    private RmiServerPortCommandLineArgument() {
    }
    
    public static void process(String[] args) {
        String port = CommandLineSwitchUtil.getArgumentValueFromCmdSwitch(args, SILK_RMI_SERVER_PORT_ARG);
        // 0 stands for "no port given", and SocketFactory tests for exactly that. A value that is
        // not a number throws NumberFormatException out of process().
        if ( port == null ) {
            rmiPort = 0;
        } else {
            rmiPort = Integer.parseInt( port );
        }
    }

    /**
     * return the value of the RmiServerPort command line argument, or 0 if no
     * port was supplied.
     */
    public static int getPort() {
        return rmiPort;
    }
}
