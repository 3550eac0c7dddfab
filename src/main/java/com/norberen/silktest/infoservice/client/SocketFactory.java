/*
 * Creates RMI client and server sockets and registers each server socket's port with the
 * InfoService under the factory's interface name. When the silkRmiServerPort argument gives a
 * nonzero port, requests for port 0 or for that port reuse one ServerSocket kept in
 * SharedRMIServerSocket, created lazily under its lock; every other request gets its own socket.
 * Each call to createServerSocket registers the interface, including calls that return the shared
 * socket. equals and hashCode compare only the interface name, so RMI treats factories for the
 * same interface as interchangeable.
 */
package com.norberen.silktest.infoservice.client;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Socket factory that dynamically opens a socket for rmi requests
 */
public class SocketFactory implements RMIServerSocketFactory, RMIClientSocketFactory {
	private static Logger sLogger = LoggerFactory.getLogger(SocketFactory.class);
    private final String rmiInterfaceName;

    public SocketFactory(String rmiInterfaceName) {
        this.rmiInterfaceName = rmiInterfaceName;
    }

    @Override
    public boolean equals(Object other) {
        // factories of different interfaces must not share an RMI endpoint, else only one registers
        return other instanceof SocketFactory && Objects.equals(rmiInterfaceName, ((SocketFactory) other).rmiInterfaceName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(rmiInterfaceName);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return new Socket(host, port);
    }

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        ServerSocket socket;
        try {
            // Example: with the argument 5000, requests for 0 or 5000 get the shared socket on
            // 5000, while a request for 6000 gets new ServerSocket(6000). With no argument (0),
            // every request gets new ServerSocket(port).
            if (RmiServerPortCommandLineArgument.getPort() != 0 &&
                    (port == 0 || RmiServerPortCommandLineArgument.getPort() == port)) {
                // The lock ensures that concurrent exports create only one shared socket.
                synchronized (SharedRMIServerSocket.sync) {
                    if (SharedRMIServerSocket.serverSocket == null) {
                        SharedRMIServerSocket.serverSocket =
                            new ServerSocket(RmiServerPortCommandLineArgument.getPort());
                    }
                    socket = SharedRMIServerSocket.serverSocket;
                }
            } else
                socket = new ServerSocket(port);
        } catch (BindException e) {
            // Only BindException is wrapped as unchecked; other IOExceptions propagate as
            // declared.
            throw new RuntimeException("Agent RMI port already in use", e);
        }

        // getLocalPort returns the actual bound port, even when port 0 let the system choose it.
        int localPort = socket.getLocalPort();
        InfoServiceClient.getDefault().registerInterface(this.rmiInterfaceName, localPort);
        sLogger.debug("Registered interface '{}' with port '{}'.", this.rmiInterfaceName, localPort);
        return socket;
    }
}
