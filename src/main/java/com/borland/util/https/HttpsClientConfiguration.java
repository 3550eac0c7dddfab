/*
 * Holds one process-wide HTTPS client setup. It has two parts: a TLSv1.2 SSLContext whose single
 * trust manager is built from a cacerts key store file, and a hostname verifier installed as the
 * HttpsURLConnection default. prepare() builds both once under a lock. If a step throws, the error
 * is logged and initialized stays false, so a later prepare() tries again. Until a build succeeds,
 * the getters return null for what was not built.
 */
package com.borland.util.https;

import com.borland.util.ConditionalLogger;
import com.borland.util.ConfigLocationUtil;
import com.borland.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Class for spreading global HTTPS configuration. - Reads trusted server
 * certificates cached in one of the used key store files. - Specifies whether
 * domain names contained in server certificate can be validated.
 *
 *
 */
public class HttpsClientConfiguration {

	private static final String SSL_CONTEXT_PROTOCOL_TLS = "TLSv1.2";

	private HostnameVerifier hostNameVerifier;

	/**
	 * Set only after both the context and the verifier are in place. Because initialize is
	 * synchronized, concurrent prepare calls build them once.
	 */
	private boolean initialized;

	private static final HttpsClientConfiguration INSTANCE = new HttpsClientConfiguration();
	private static final String CACERTS_NAME = "cacerts";

	/**
	 * Loopback names that pass verification without any certificate check. They are compared after
	 * trimming and lower-casing.
	 */
	private static final String[] LOCALHOSTS = { "localhost", "localhost.localdomain", "127.0.0.1", "::1" };
	/**
	 * Prefix of a principal name whose first attribute is a bare "*" common name, e.g.
	 * "CN=*,O=Example".
	 */
	private static final String WILDCARD_CN_PREFIX = "CN=*,";

	private final ConditionalLogger logger = new ConditionalLogger(getClass());

	private SSLContext sslContext = null;

	/**
	 * default constructor is hidden (singleton pattern)
	 */
	private HttpsClientConfiguration() {

	}

	/**
	 * @return singleton instance
	 */
	public static HttpsClientConfiguration getInstance() {
		return INSTANCE;
	}

	/**
	 * prepares globall HTTPS client settings. e.g. loads keystores
	 */
	public void prepare() {
		initialize();
	}

	private synchronized void initialize() {
		if (!initialized) {
			try {
				this.sslContext = createSslContext();
				// Runs only after the context is built, so a failure in createSslContext also
				// leaves the JVM default verifier unchanged.
				disableHostNameChecksForWildcardCertificates();
				initialized = true;
			} catch (NoSuchAlgorithmException e) {
				logger.error(e.getMessage(), e);
			} catch (KeyStoreException e) {
				logger.error(e.getMessage(), e);
			} catch (CertificateException e) {
				logger.error(e.getMessage(), e);
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			} catch (KeyManagementException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	private SSLContext createSslContext()
			throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException, KeyManagementException {
		SSLContext ctx = SSLContext.getInstance(SSL_CONTEXT_PROTOCOL_TLS);

		File cacertsFile = getCacertsFile();
		logger.info("HTTPS client keystore file: '{}'.", cacertsFile);
		DelegatingTrustManager delegatingTrustManager = DelegatingTrustManagerFactory.buildTrustManager(cacertsFile, "Borland");
		TrustManager[] trustManager = { delegatingTrustManager };

		// Only the trust side is customised. Key managers are left null, so the provider's
		// defaults apply.
		ctx.init(null, trustManager, new SecureRandom());

		return ctx;
	}

	/**
	 * @return ssl context
	 */
	public SSLContext getSslContext() {
		return sslContext;
	}

	/**
	 * @return socket factory
	 */
	public SSLSocketFactory getSocketFactory() {
		// Needs a successful prepare() beforehand; until then sslContext is null.
		return sslContext.getSocketFactory();
	}

	private void disableHostNameChecksForWildcardCertificates() {
		// Captured before the default is replaced, so the new verifier can hand non-loopback hosts
		// to the previous one.
		final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

		this.hostNameVerifier = new HostnameVerifier() {

			@Override
			public boolean verify(String hostname, SSLSession session) {
				if (isLocalhost(hostname)) {
					return true;
				}

				// Checked on each verification, and only the variable's presence matters, not its
				// value.
				boolean allowWildcardCerts = System.getenv("SILKTEST_ALLOW_WILDCARD_CERTIFICATES") != null;
				if (allowWildcardCerts) {
					try {
						// With the variable set, a certificate whose name starts with the wildcard
						// prefix is accepted for any host; otherwise the captured default decides.
						return isWildcardServerCertificate(session) || defaultHostnameVerifier.verify(hostname, session);
					} catch (SSLPeerUnverifiedException e) {
						return false;
					} catch (Exception e) {
						// NPE for instance can happen in different places. Log error to be able to
						// identify the problem.
						logger.error(e.getMessage(), e);
						return false;
					}
				} else {
					return defaultHostnameVerifier.verify(hostname, session);
				}
			}

			private boolean isLocalhost(String hostname) {
				hostname = hostname != null ? hostname.trim().toLowerCase() : "";

				// strip the zone index ('%...') of the IPv6 loopback address
				if (hostname.startsWith("::1")) {
					// Cuts at the last '%', e.g. "::1%lo0" becomes "::1", which then matches
					// LOCALHOSTS.
					int zoneIndexStart = hostname.lastIndexOf('%');
					if (zoneIndexStart >= 0) {
						hostname = hostname.substring(0, zoneIndexStart);
					}
				}

				return Arrays.stream(LOCALHOSTS).anyMatch(hostname::equals);
			}

			private boolean isWildcardServerCertificate(SSLSession session) throws SSLPeerUnverifiedException {
				// Peer certificate
				Principal peerPrincipal = session.getPeerPrincipal();

				// A null principal name returns false rather than throwing.
				return peerPrincipal.getName() != null && peerPrincipal.getName().startsWith(WILDCARD_CN_PREFIX);

			}
		};

		// Replaces the JVM-wide default, so from here on every HttpsURLConnection without its own
		// verifier uses this one.
		HttpsURLConnection.setDefaultHostnameVerifier(hostNameVerifier);
	}

	public HostnameVerifier getHostNameVerifier() {
		return this.hostNameVerifier;
	}

	private File getCacertsFile() {
		// The open-agent home is preferred. When it has no cacerts, the all-users configuration
		// directory is used without checking that the file exists there.
		File filePath = new File(FileUtils.getOpenAgentHome(), CACERTS_NAME);
		if (!filePath.exists()) {
			filePath = new File(ConfigLocationUtil.getAllUsersConfigDirectory(), CACERTS_NAME);
		}
		return filePath;
	}

}
