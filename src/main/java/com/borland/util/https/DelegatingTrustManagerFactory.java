package com.borland.util.https;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the {@link DelegatingTrustManager} over the JVM's default trust store and a key store file.
 */
public class DelegatingTrustManagerFactory {

	private DelegatingTrustManagerFactory() {

	}

	/**
	 * @param cacerts a JKS key store of trusted certificates; left out where the file does not exist
	 * @param password the key store's password
	 */
	public static DelegatingTrustManager buildTrustManager(File cacerts, String password)
			throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
		List<X509TrustManager> delegates = new ArrayList<X509TrustManager>();
		delegates.add(createTrustManager(null));

		if (cacerts.isFile()) {
			KeyStore keyStore = KeyStore.getInstance("JKS");
			try (InputStream stream = new FileInputStream(cacerts)) {
				keyStore.load(stream, password.toCharArray());
			}
			delegates.add(createTrustManager(keyStore));
		}
		return new DelegatingTrustManager(delegates);
	}

	private static X509TrustManager createTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keyStore);
		for (TrustManager trustManager : factory.getTrustManagers()) {
			if (trustManager instanceof X509TrustManager) {
				return (X509TrustManager) trustManager;
			}
		}
		throw new KeyStoreException("No X509 trust manager available.");
	}
}
