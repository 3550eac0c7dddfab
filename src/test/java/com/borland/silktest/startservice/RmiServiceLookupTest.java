/*
 * Tests RMI service lookup through the info service, which is started once before all tests and
 * stopped after them. Server sockets made by a named socket factory register their port with the
 * info service under that name. A connection helper then finds the service by that name and asks
 * it whether it is alive. The tests cover a service found and then lost when unexported, a fixed
 * RMI port shared by all server sockets, a fixed port already in use, and a name with no
 * registered port.
 */
package com.borland.silktest.startservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norberen.silktest.infoservice.client.InfoServiceClient;
import com.norberen.silktest.infoservice.client.InfoServiceStubProcess;
import com.norberen.silktest.infoservice.client.RmiServerPortCommandLineArgument;
import com.norberen.silktest.infoservice.client.SharedRMIServerSocket;
import com.norberen.silktest.infoservice.client.SocketFactory;

import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.remoting.rmi.RmiServiceExporter;

public class RmiServiceLookupTest {
	private static InfoServiceStubProcess infoService;

	/**
	 * Greeter extends IAlive, giving the remote side the isAlive call that the connection reports
	 * on.
	 */
	public interface Greeter extends IAlive {
		String greet(String name);
	}

	public static class GreeterService implements Greeter {
		@Override
		public boolean isAlive() {
			return true;
		}

		@Override
		public String greet(String name) {
			return "Hello " + name;
		}
	}

	@BeforeClass
	public static void startInfoService() throws Exception {
		infoService = InfoServiceStubProcess.startAsDefaultHttpService();
	}

	@AfterClass
	public static void stopInfoService() {
		infoService.stop();
	}

	@Test
	public void findsExportedServiceThroughInfoServiceUntilItIsUnexported() throws Exception {
		// Processes no arguments, so no fixed RMI port applies in this test.
		RmiServerPortCommandLineArgument.process(new String[0]);
		SocketFactory socketFactory = new SocketFactory("greeterRmi");
		RmiServiceExporter exporter = new RmiServiceExporter();
		exporter.setService(new GreeterService());
		exporter.setServiceInterface(Greeter.class);
		exporter.setServiceName("Greeter");
		// Port 0 with a fresh registry lets the socket factory pick the port and register it under
		// greeterRmi.
		exporter.setRegistryPort(0);
		exporter.setAlwaysCreateRegistry(true);
		exporter.setRegistryClientSocketFactory(socketFactory);
		exporter.setRegistryServerSocketFactory(socketFactory);
		exporter.afterPropertiesSet();

		DefaultSpringRmiConnectionUtil<Greeter> connection = new DefaultSpringRmiConnectionUtil<Greeter>(Greeter.class, "Greeter", "greeterRmi");
		assertTrue(connection.isAlive());
		assertEquals("Hello RMI", ((Greeter) connection.getRemoteObject()).greet("RMI"));
		// The port the connection uses is the one the info service holds for greeterRmi.
		assertEquals(InfoServiceClient.getDefault().getPort("greeterRmi"), connection.getRmiServicePort());

		// another interface exported on port 0 gets a socket of its own and registers it
		Remote other = new Remote() {};
		SocketFactory otherFactory = new SocketFactory("otherRmi");
		UnicastRemoteObject.exportObject(other, 0, otherFactory, otherFactory);
		assertNotEquals(-1, InfoServiceClient.getDefault().getPort("otherRmi"));
		UnicastRemoteObject.unexportObject(other, true);

		exporter.destroy();
		// After destroy the registry is gone, so the same connection must report not alive.
		assertFalse(connection.isAlive());
	}

	@Test
	public void fixedRmiPortIsSharedByAllServerSocketsAndRegistered() throws Exception {
		int port;
		// Finds a port that is free right now by binding to it and releasing it.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		RmiServerPortCommandLineArgument.process(new String[] { "-silkRmiServerPort=" + port });
		// Reset so that a shared socket is made for the port just set, not reused from before.
		SharedRMIServerSocket.serverSocket = null;
		ServerSocket first = new SocketFactory("sharedRmi").createServerSocket(0);
		// With a fixed port set, any request returns the one shared socket, whatever port is asked
		// for and whichever factory asks.
		assertSame(first, new SocketFactory("sharedRmi").createServerSocket(port));
		assertSame(first, new ThreadLocalRMISocketFactory().createServerSocket(0));
		assertEquals(port, first.getLocalPort());
		assertEquals(port, InfoServiceClient.getDefault().getPort("sharedRmi"));
		first.close();

		// Keeping this socket open makes the fixed port busy, so creating the shared socket must
		// fail.
		try (ServerSocket taken = new ServerSocket(0)) {
			RmiServerPortCommandLineArgument.process(new String[] { "-silkRmiServerPort=" + taken.getLocalPort() });
			SharedRMIServerSocket.serverSocket = null;
			new SocketFactory("takenRmi").createServerSocket(0);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Agent RMI port already in use", e.getMessage());
		}
	}

	@Test
	public void serviceWithoutRegisteredPortIsNotAlive() {
		DefaultSpringRmiConnectionUtil<Greeter> connection = new DefaultSpringRmiConnectionUtil<Greeter>(Greeter.class, "Nobody", "nobodyRmi");
		// No port is registered under nobodyRmi, so the connection is not alive and yields no
		// remote object.
		assertFalse(connection.isAlive());
		assertNull(connection.getRemoteObject());
	}
}
