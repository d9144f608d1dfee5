package ru.belrolia.framework.common;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** TLS that trusts only the certificates of a chain file in the assets. */
public class SslUtils {
	/** Throws RuntimeException when the asset is missing or unreadable. */
	public static SSLContext getSslContextForCertificateFile(Context context, String assetName) {
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			InputStream in = context.getAssets().open(assetName);
			try {
				Collection<? extends Certificate> chain = CertificateFactory.getInstance("X.509").generateCertificates(in);
				int i = 0;
				for (Certificate c : chain) {
					keyStore.setCertificateEntry("ca" + i++, c);
				}
			} finally {
				in.close();
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), null);
			return sslContext;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
