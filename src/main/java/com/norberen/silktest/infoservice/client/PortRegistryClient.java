package com.norberen.silktest.infoservice.client;

import com.borland.util.ConditionalLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Communicates with the <tt>infoservice</tt>, using (HTTP) REST.
 *
 */
public class PortRegistryClient {

	/**
	 * Used when port retrieval fails.
	 */
	public static final int INVALID_PORT = -1;
	
	public static final String RMI_INTERFACE_AGENT = "agentrmi";                       // NON-NLS-1
	public static final String RMI_INTERFACE_RECORDER = "recorderrmi";                 // NON-NLS-1
	public static final String INTERFACE_AUT_COMMUNICATION = "autcommunication";       // NON-NLS-1
	public static final String INTERFACE_XPMODULE = "xpmodule";                        // NON-NLS-1
	public static final String INTERFACE_VISUALTEST = "visualtest";                    // NON-NLS-1

	private static final String PROTOCOL = "http"; // NON-NLS-1
	private static final String SERVICE_PATH = "/portmanagement"; // NON-NLS-1

	/**
	 * One client is cached per "host:port" key, and entries are never removed.
	 */
	private static Map<String, PortRegistryClient> sInstances = new HashMap<String, PortRegistryClient>();

	private final String mHostname;
	private final int mPort;
	private final ConditionalLogger mLogger = new ConditionalLogger(this.getClass());
	private final InfoServicePropertiesRetriever mInfoServicePropertiesRetriever;
	
	private PortRegistryClient(final String host, final int port) {
		mHostname = host;
		mPort = port;
		// The shared retriever supplies the read timeout used on every request.
		mInfoServicePropertiesRetriever = InfoServicePropertiesRetriever.getInstance();
	}

	/**
	 * Get the default instance.
	 * @return an instance referring to localhost and the default info service port
	 */
	public static PortRegistryClient getDefault() {
		return getInstance("localhost");
	}
	
	/**
	 * Get a client for the infoservice running on the given host. 
	 * @param host The host the infoservice is running on.
	 * @return a client for the given host
	 */
	public static PortRegistryClient getInstance(final String host) {
		return getInstanceImp(host, getInfoservicePort());
	}

	/**
	 * Get a client for the infoservice running on the given host. 
	 * @param host The host the infoservice is running on.
	 * @param port the port to use
	 * @return a client for the given host
	 */
	public static PortRegistryClient getInstance(final String host, int port) {
		// INVALID_PORT here means the configured infoservice port is used.
		if (port == INVALID_PORT)
			port = getInfoservicePort();
		
		return getInstanceImp(host, port);
	}	

	private static PortRegistryClient getInstanceImp(String host, final int port) {
		if (host == null || host.equals("")) {
			host = "localhost";
		}
		PortRegistryClient client = sInstances.get(host + ":" + port);
		if (client == null) {
			client = new PortRegistryClient(host, port);
			sInstances.put(host + ":" + port, client);
		}
		
		return client;
	}

	private static int getInfoservicePort() {
		// The shared retriever decides the port on every getInstance call.
		return InfoServicePropertiesRetriever.getInstance().getInfoServicePort();
	}

	/**
	 * Register an interface.
	 * 
	 * @param interfaceName The interface name
	 * @param interfacePort The interface port
	 * @throws IOException
	 */
	public void registerInterface(final String interfaceName, final int interfacePort)
		throws IOException {
		
		HttpURLConnection con = null;
		DataOutputStream out = null;

		try {			
			con = createUrlConnection();
			// Only the read timeout comes from configuration; the connect timeout keeps the
			// connection's default.
			con.setReadTimeout(mInfoServicePropertiesRetriever.getConnectionReadTimeout());
		
			out = new DataOutputStream(con.getOutputStream());
	
			// The body is form-encoded, for example "interface=agentrmi&port=5000".
			String content = "interface=" + URLEncoder.encode(interfaceName, "UTF-8") +
				"&port=" + URLEncoder.encode(String.valueOf(interfacePort), "UTF-8"); // NON-NLS-1
			// writeBytes keeps only the low byte of each char. URL encoding leaves only ASCII, so
			// nothing is lost.
			out.writeBytes(content);
			out.flush();
	
			// getResponseCode completes the request and waits for the reply, bounded by the read
			// timeout set above.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				mLogger.info("Successfully registered interface '{}' on port: {}.",
					interfaceName, interfacePort);
			} else {
				mLogger.error("Failed to register interface '" + interfaceName + "'. " + // NON-NLS-1
					"Error code: " + con.getResponseCode());
				// SocketTimeoutException is not caught in this method, so it propagates unwrapped,
				// unlike a refused connection.
				throw new InfoserviceException(
					MessageFormat.format(Messages.PortRegistryClient_FailedToRegister,
						interfaceName, con.getResponseCode())); 
			}
		} catch (final ConnectException e) {
			mLogger.error("Failed to connect to the info service.", e); // NON-NLS-1
			throw new InfoserviceException(MessageFormat.format(Messages.PortRegistryClient_FailedToConnect, mHostname + ":" + mPort), e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	private HttpURLConnection createUrlConnection() throws MalformedURLException, IOException,
		ProtocolException {
		
		final URL url = new URL(PROTOCOL, mHostname, mPort, SERVICE_PATH);
		final HttpURLConnection con = (HttpURLConnection)url.openConnection();
		con.setRequestMethod("POST"); // NON-NLS-1
		con.setDoOutput(true);
		return con;
	}

	/**
	 * Unregister an interface.
	 * 
	 * @param interfaceName the interface name to unregister
	 * @throws IOException
	 */
	public void unregisterInterface(final String interfaceName) throws IOException {

		HttpURLConnection con = null;
		try {
			URL url = new URL(PROTOCOL, mHostname, mPort, SERVICE_PATH + "/" + interfaceName); // NON-NLS-1

			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("DELETE"); // NON-NLS-1
			con.setReadTimeout(mInfoServicePropertiesRetriever.getConnectionReadTimeout());
			con.connect();

			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				mLogger.info("Successfully unregistered interface '{}'.", interfaceName); // NON-NLS-1
			} else {
				mLogger.error("Failed to unregister interface '" + interfaceName + "'. " + // NON-NLS-1
					"Error code: " + con.getResponseCode());
				throw new InfoserviceException(
					MessageFormat.format(Messages.PortRegistryClient_FailedToUnregister,
						interfaceName, con.getResponseCode())); 
			}
		} catch (final ConnectException ex) {
			// Here a refused connection or a timeout is only logged and the method returns
			// normally. Only a status other than 200 throws.
			mLogger.error("Failed to connect to the info service.", ex); // NON-NLS-1
		} catch (final SocketTimeoutException ex) {
			mLogger.error("infoservice on port '" + mPort + "' is not responding.", ex); // NON-NLS-1
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Gets the port for the given interface.
	 * @param interfaceName the interface name to get the port from
	 * @return the port, <tt>INVALID_PORT</tt> (which is -1) if not found
	 * @throws IOException
	 */
	public int getPort(final String interfaceName) throws IOException {

		HttpURLConnection con = null;
		BufferedReader rd = null;
		try {
			final URL url = new URL(PROTOCOL, mHostname, mPort, SERVICE_PATH + "/" + interfaceName); // NON-NLS-1
	
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(mInfoServicePropertiesRetriever.getConnectionReadTimeout());
			// The method must be set before getResponseCode opens the connection, because it
			// cannot be changed once connected.
			con.setRequestMethod("GET"); // NON-NLS-1
	
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
				final String line = rd.readLine();
				// Only the first line of the body is parsed. An empty body (null) or surrounding
				// spaces raise NumberFormatException, which is reported as InfoserviceException.
				return Integer.parseInt(line);
			} else {
				return INVALID_PORT;
			}
		} catch (final NumberFormatException ex) {
			mLogger.error("Failed to retrieve port for interface '" + interfaceName + "'", ex); // NON-NLS-1
			throw new InfoserviceException(
				MessageFormat.format(Messages.PortRegistryClient_FailedToRetrievePort, interfaceName),
					ex);
		} catch (final ConnectException ex) {
			mLogger.error("Failed to connect to the info service.", ex); // NON-NLS-1
			throw new InfoserviceException(MessageFormat.format(Messages.PortRegistryClient_FailedToConnect, mHostname + ":" + mPort), ex);
		} catch (final SocketTimeoutException ex) {
			mLogger.error("infoservice on port '" + mPort + "' is not responding.", ex); // NON-NLS-1
			throw new InfoserviceException(MessageFormat.format(Messages.PortRegistryClient_FailedToConnect, mHostname + ":" + mPort), ex);
		} finally {
			if (con != null) {
				con.disconnect();
			}
			if (rd != null) {
				rd.close();
			}
		}
	}
}
