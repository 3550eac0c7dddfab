/*
 * Talks HTTP or HTTPS to an info service that maps interface names to ports. A POST registers a
 * name and port, a DELETE under /portmanagement/<name> unregisters it, and a GET reads the port
 * back. Other calls probe liveness or post form data. Clients are cached per "host:port" in a
 * static map, so each pair is built once. The constructor settles the protocol with an HTTPS probe
 * and keeps it for the client's lifetime. Every request goes through createConnection, which
 * applies that protocol, the configured read timeout and, for HTTPS, the shared SSL socket
 * factory.
 */
package com.norberen.silktest.infoservice.client;

import com.borland.util.ConditionalLogger;
import com.borland.util.StringUtils;
import com.borland.util.https.HttpsClientConfiguration;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Client to register and unregister interfaces at the info service.
 *
 */
public class InfoServiceClient {

	private static final String FAILED_TO_CONNECT_TO_THE_INFO_SERVICE = "Failed to connect to the info service.";
	private static final String UTF_8 = "UTF-8";
	private static final String LOCALHOST = "localhost";
	/**
	 * Returned by getPort for an unknown interface. getInstance(host, port) also accepts it to
	 * mean the configured port.
	 */
	public static final int INVALID_PORT = -1;

	public static final String RMI_INTERFACE_AGENT = "agentrmi";
	public static final String INTERFACE_AUT_COMMUNICATION = "autcommunication";
	public static final String INTERFACE_XPMODULE = "xpmodule";
	public static final String INTERFACE_VISUALTEST = "visualtest";
	public static final String INTERFACE_WORKBENCH_RECORDER = "workbenchRecorder";
	public static final String INTERFACE_HEARTBEAT = "heartbeat";
	public static final String INTERFACE_SELENIUM_SERVER = "seleniumServer";
	public static final String INTERFACE_PARTNER_INTEGRATION = "partnerIntegration";
	public static final String INTERFACE_SERVICEVIRTUALIZATION_SERVER = "serviceVirtualizationServer";
	public static final String INTERFACE_NATIVE_LICENSINGCLIENT_SERVICE = "nativeLicensingClientService";

	private static final String PROTOCOL_HTTP = "http";
	private static final String PROTOCOL_HTTPS = "https";

	private static final String PORT_MANAGEMENT_PATH = "/portmanagement";

	/**
	 * Keyed by the normalised host and the port, so a null host and an empty host with port 22901
	 * share the "localhost:22901" entry.
	 */
	private static Map<String, InfoServiceClient> sInstances = new HashMap<String, InfoServiceClient>();

	private final ConditionalLogger mLogger = new ConditionalLogger(this.getClass());

	private final InfoServicePropertiesRetriever mInfoServicePropertiesRetriever;
	private final String mHostname;
	private final int mPort;
	private final boolean mIsHttpsPort;

	private InfoServiceClient(String host, int port) {
		mHostname = host;
		mPort = port;
		mInfoServicePropertiesRetriever = InfoServicePropertiesRetriever.getInstance();
		// Settled once here; a later change of protocol on the service is not picked up by this
		// instance.
		mIsHttpsPort = checkHttps(host, port);
		mLogger.info("InfoService client created: {}:{}, used protocol is {}.", host, port, mIsHttpsPort ? PROTOCOL_HTTPS : PROTOCOL_HTTP);
	}

	private boolean checkHttps(String host, int port) {
		// HTTPS is probed when properties enable it or when no in-process info service is needed.
		// Otherwise the client uses plain HTTP without trying HTTPS.
		if(InfoServicePropertiesRetriever.getInstance().isHttpsEnabled() ||
				!InfoServiceConnectionUtil.needsInProcessInfoService()) {
			HttpsClientConfiguration.getInstance().prepare();
			HttpsURLConnection con = null;
			try {
				URL url = new URL(PROTOCOL_HTTPS, host, port, PORT_MANAGEMENT_PATH);
				con = (HttpsURLConnection) url.openConnection();
				con.setSSLSocketFactory(HttpsClientConfiguration.getInstance().getSocketFactory());
				con.setReadTimeout(mInfoServicePropertiesRetriever.getConnectionReadTimeout());
				con.setRequestMethod("GET");
				// Any response code counts as HTTPS support. Only an exception, from connecting,
				// the handshake or a missing socket factory, makes the probe fall back to HTTP.
				con.getResponseCode();
				return true;
			}catch(Exception e) {
			}
		}
		return false;
	}

	/**
	 * Returns the default <code>InfoServiceClient</code>
	 *
	 * @return the default <code>InfoServiceClient</code>
	 */
	public static InfoServiceClient getDefault() {
		// Uses the configured port, not the standard one that getDefaultWithStandardPort uses.
		return getInstance(LOCALHOST);
	}

	public static InfoServiceClient getDefaultWithStandardPort() {
		return getInstanceImpl(LOCALHOST, InfoServicePropertiesRetriever.getInstance().getInfoServiceStandardPort());
	}

	/**
	 * Returns the <code>InfoServiceClient</code> for the specified host and the
	 * configured infoservice port
	 *
	 * @param host
	 *            - the host of the infoservice
	 * @return <code>InfoServiceClient</code>
	 */
	public static InfoServiceClient getInstance(String host) {
		return getInstanceImpl(host, getInfoservicePort());
	}

	/**
	 * Returns the <code>InfoServiceClient</code> for the specified host and the port
	 *
	 * @param host
	 *            - the host of the infoservice
	 * @param port
	 *            - the port of the infoservice
	 * @return <code>InfoServiceClient</code>
	 */
	public static InfoServiceClient getInstance(String host, int port) {
		// INVALID_PORT is replaced by the configured port, so a caller can pass a failed lookup
		// result straight through.
		if (port == InfoServiceClient.INVALID_PORT) {
			port = getInfoservicePort();
		}
		return getInstanceImpl(host, port);
	}

	private static InfoServiceClient getInstanceImpl(String host, int port) {
		// A null or empty host becomes localhost before the cache key is built.
		host = getValidHost(host);
		InfoServiceClient client = sInstances.get(host + ":" + port);
		if (client == null) {
			client = new InfoServiceClient(host, port);
			sInstances.put(host + ":" + port, client);
		}
		return client;
	}

	private static String getValidHost(String host) {
		return StringUtils.isNullOrEmpty(host) ? LOCALHOST : host;
	}

	/**
	 * Returns the configured infoservice port
	 *
	 * @return infoservice port
	 */
	public static int getInfoservicePort() {
		return InfoServicePropertiesRetriever.getInstance().getInfoServicePort();
	}

	private HttpURLConnection createConnection(String path, String method) throws IOException {
		// The protocol comes from the constructor probe; the host and port come from this client.
		URL url = new URL(getProtocol(), mHostname, mPort, path);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod(method);
		con.setReadTimeout(mInfoServicePropertiesRetriever.getConnectionReadTimeout());
				
		// Only HTTPS connections get the shared socket factory. prepare() runs first so the
		// context is built even when no earlier call did it.
		if(con instanceof HttpsURLConnection) {
			HttpsClientConfiguration.getInstance().prepare();
			((HttpsURLConnection) con).setSSLSocketFactory(HttpsClientConfiguration.getInstance().getSocketFactory());
		}
		
		return con;
	}

	/**
	 * register the interface at the info service
	 *
	 * @param interfaceName
	 *            - the name of the interface
	 * @param interfacePort
	 *            - the port of the interface
	 * @throws IOException
	 *             socket error
	 */
	public void registerInterface(String interfaceName, int interfacePort) throws IOException {
		HttpURLConnection con = null;
		DataOutputStream out = null;
		try {
			con = createConnection(PORT_MANAGEMENT_PATH, "POST");

			con.setDoOutput(true);
			out = new DataOutputStream(con.getOutputStream());
			// Both values are URL-encoded, e.g. interface "my app" and port 8080 give
			// "interface=my+app&port=8080".
			String content = String.format("interface=%s&port=%s", urlEncode(interfaceName), urlEncode(String.valueOf(interfacePort)));
			mLogger.debug("Registration request: '{}'", content);
			out.writeBytes(content);
			out.flush();

			// getResponseCode sends the request and reads the status; any status other than 200
			// becomes an InfoserviceException.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				mLogger.error("Failed to register interface '{}'. Error code: {}", interfaceName, con.getResponseCode());
				throw new InfoserviceException(
						MessageFormat.format(Messages.PortRegistryClient_FailedToRegister, interfaceName, con.getResponseCode()));
			}

			mLogger.info("Successfully registered interface '{}' on port: {}.", interfaceName, interfacePort);
		} catch (ConnectException e) {
			mLogger.error(FAILED_TO_CONNECT_TO_THE_INFO_SERVICE, e);
			// A refused connection is wrapped with host:port in the message; other IOExceptions
			// propagate unchanged.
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

	/**
	 * unregister the interface at the info service
	 *
	 * @param interfaceName
	 *            - the name of the interface
	 * @throws IOException
	 *             socket error
	 */
	public void unregisterInterface(String interfaceName) throws IOException {
		HttpURLConnection con = null;
		try {
			// The interface name is appended to the path as given, without encoding.
			con = createConnection(PORT_MANAGEMENT_PATH + "/" + interfaceName, "DELETE");

			con.connect();

			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				mLogger.error("Failed to unregister interface '{}'. Error code: {}", interfaceName, con.getResponseCode());
				throw new InfoserviceException(
						MessageFormat.format(Messages.PortRegistryClient_FailedToUnregister, interfaceName, con.getResponseCode()));
			}

			mLogger.info("Successfully unregistered interface '{}'.", interfaceName);
		} catch (ConnectException e) {
			mLogger.error(FAILED_TO_CONNECT_TO_THE_INFO_SERVICE, e);
		} catch (SocketTimeoutException e) {
			mLogger.error("infoservice on port '" + mPort + "' is not responding.", e);
			// ignored in case of timeout
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * retrieve the port of interface from the info service
	 *
	 * @param interfaceName
	 *            - the name of the interface
	 * @return port number or -1 in case the interface is not provided
	 * @throws IOException
	 *             socket error
	 */
	public int getPort(String interfaceName) throws IOException {
		HttpURLConnection con = null;
		BufferedReader rd = null;
		try {
			con = createConnection(PORT_MANAGEMENT_PATH + "/" + interfaceName, "GET");

			// Any non-200 status yields INVALID_PORT rather than an exception.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return INVALID_PORT;
			}

			rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line = rd.readLine();
			// Only the first response line is parsed. An empty body (null line) or non-numeric
			// text throws NumberFormatException, which is rethrown below as InfoserviceException.
			return Integer.parseInt(line);
		} catch (NumberFormatException e) {
			mLogger.error("Failed to retrieve port for interface '" + interfaceName + "'", e);
			throw new InfoserviceException(
					MessageFormat.format(Messages.PortRegistryClient_FailedToRetrievePort, interfaceName), e);
		} catch (ConnectException e) {
			mLogger.error(FAILED_TO_CONNECT_TO_THE_INFO_SERVICE, e);
			throw new InfoserviceException(MessageFormat.format(Messages.PortRegistryClient_FailedToConnect, mHostname + ":" + mPort), e);
		} catch (SocketTimeoutException e) {
			mLogger.error("infoservice on port '" + mPort + "' is not responding.", e);
			throw new InfoserviceException(MessageFormat.format(Messages.PortRegistryClient_FailedToConnect, mHostname + ":" + mPort), e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Checks whether the info service is running.
	 *
	 * @return true if the info service is running, false if the info service is not
	 *         running
	 */
	public boolean isAlive() {
		try {
			HttpURLConnection con = createConnection("/isSilkTestInstalled", "GET");

			// A 200 from this endpoint counts as alive. Any Throwable, including a timeout, gives
			// false.
			return con.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Throwable t) {
			mLogger.error("Failed to connect to info service", t);
			return false;
		}
	}

	/**
	 * Triggers http post request for the given resource.
	 *
	 * @param resource
	 *            used as part of the URL used for the post request.
	 * @param requestParameters
	 *            key value pairs which constitute the request content
	 */
	public void sendHttpPostRequest(String resource, Map<String, String> requestParameters) {
		HttpURLConnection con = null;
		DataOutputStream out = null;
		try {

			con = createConnection(resource, "POST");
			con.setDoOutput(true);
			// With null or empty parameters no body is written, and the POST goes out without
			// content.
			if (requestParameters != null && !requestParameters.isEmpty()) {
				out = new DataOutputStream(con.getOutputStream());
				out.writeBytes(createContent(requestParameters));
				out.flush();
			}

			// Reading the status also sends the request when no body was written.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new InfoserviceException("Error sending http post reqeust. Errorcode: " + con.getResponseCode());
			}
		} catch (ConnectException | SocketTimeoutException e) {
			throw new InfoserviceException(MessageFormat.format(Messages.PortRegistryClient_FailedToConnect, mHostname + ":" + mPort), e);
		} catch (IOException e) {
			throw new InfoserviceException("Exception occurred while sending http post reqeust", e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore exception, nothing to do
				}
			}
		}
	}

	/**
	 * Joins the encoded pairs with '&' in the map's iteration order, e.g. an ordered map {a=1, b=x
	 * y} gives "a=1&b=x+y". An empty map gives "".
	 */
	String createContent(Map<String, String> requestParameters) throws UnsupportedEncodingException {
		StringBuilder contentBuilder = new StringBuilder();
		for (Map.Entry<String, String> entry : requestParameters.entrySet()) {
			if (contentBuilder.length() > 0) {
				contentBuilder.append("&");
			}
			contentBuilder.append(encodeEntry(entry));
		}

		return contentBuilder.toString();
	}

	String encodeEntry(Map.Entry<String, String> entry) throws UnsupportedEncodingException {
		return String.format("%s=%s", urlEncode(entry.getKey()), urlEncode(entry.getValue()));
	}

	private String urlEncode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, UTF_8);
	}

	private String getProtocol() {
		return mIsHttpsPort ? PROTOCOL_HTTPS : PROTOCOL_HTTP;
	}

	public URI getUri() {
		return URI.create(String.format("%s://%s:%s", getProtocol(), mHostname, mPort));
	}

}
