/*
 * Supplies RMI client and server sockets with two overrides. Client sockets connect to a
 * per-thread host, set by the connection helper, instead of the host named in the stub. Server
 * exports on port 0 reuse one shared server socket on a fixed port when a non-zero port was given
 * on the command line.
 */
package com.borland.silktest.startservice;

import com.norberen.silktest.infoservice.client.RmiServerPortCommandLineArgument;
import com.norberen.silktest.infoservice.client.SharedRMIServerSocket;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

public class ThreadLocalRMISocketFactory implements RMIClientSocketFactory, RMIServerSocketFactory, Serializable {

    private static final ThreadLocal<String> hostName = new ThreadLocal<String>();

    @Override
    public boolean equals(Object obj) {
        // All instances compare equal, so RMI treats every instance of this factory as the same
        // factory.
        return true;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        String override = getHostName();
        if (override != null) {
            host = override;
        }

        return new Socket(host, port);
    }

    public static String getHostName() {
        return hostName.get();
    }

    public static void setHostName(String newHostName) {
        hostName.set(newHostName);
    }

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        // Port 0 asks for any free port; when a configured port is set, every such export shares
        // the one socket bound to it.
        if (port == 0 && RmiServerPortCommandLineArgument.getPort() != 0) {
            synchronized (SharedRMIServerSocket.sync) {
                // Created once under the shared lock and never closed here, because later exports
                // return the same instance.
                if (SharedRMIServerSocket.serverSocket == null) {
                    // don't close me
                    SharedRMIServerSocket.serverSocket = new ServerSocket(RmiServerPortCommandLineArgument.getPort());
                }
                return SharedRMIServerSocket.serverSocket;
            }
        }

        return new ServerSocket(port);
    }
}
