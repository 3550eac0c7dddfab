/*
 * Static holder for the single RMI server socket shared across SocketFactory instances, guarded by
 * sync.
 */
package com.norberen.silktest.infoservice.client;

import java.net.ServerSocket;

public class SharedRMIServerSocket {
    
    public static Object sync = new Object();
    public static ServerSocket serverSocket;
}
