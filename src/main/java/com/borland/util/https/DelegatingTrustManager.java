/*
 * Combines several X509 trust managers. Client and server checks share one loop that stops at the
 * first delegate accepting the chain. The accepted issuers are the concatenation of every
 * delegate's issuers. The delegate list is kept as passed, so its order decides which delegate is
 * asked first.
 */
package com.borland.util.https;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a certificate chain when any of its delegates trusts it.
 */
public class DelegatingTrustManager implements X509TrustManager {

	private final List<X509TrustManager> delegates;

	public DelegatingTrustManager(List<X509TrustManager> delegates) {
		this.delegates = delegates;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		checkTrustedByAny(chain, authType, false);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		checkTrustedByAny(chain, authType, true);
	}

	private void checkTrustedByAny(X509Certificate[] chain, String authType, boolean isServer) throws CertificateException {
		// This preset failure is thrown only when the list is empty; otherwise the last delegate's
		// rejection replaces it.
		CertificateException lastFailure = new CertificateException("No trust manager trusts the certificate chain.");
		for (X509TrustManager delegate : delegates) {
			try {
				if (isServer) {
					delegate.checkServerTrusted(chain, authType);
				} else {
					delegate.checkClientTrusted(chain, authType);
				}
				return;
			} catch (CertificateException e) {
				lastFailure = e;
			}
		}
		throw lastFailure;
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		List<X509Certificate> issuers = new ArrayList<X509Certificate>();
		for (X509TrustManager delegate : delegates) {
			for (X509Certificate issuer : delegate.getAcceptedIssuers()) {
				issuers.add(issuer);
			}
		}
		// Issuers come in delegate order, and an issuer trusted by two delegates appears twice.
		return issuers.toArray(new X509Certificate[issuers.size()]);
	}
}
