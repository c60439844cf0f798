/*
 * Builds a TLS socket factory from the platform's default trust store. It exposes that factory
 * together with the matching X509 trust manager and the default hostname verifier, so an HTTP
 * client can be configured with all three.
 */
package com.pt.ptbase.NetUtils.BasenetUtils;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings for the OkHttp client that HttpNetUtils builds: the platform's trust store and
 * hostname check.
 */
public class SSLSocketClient {

    private final X509TrustManager trustManager;
    private final SSLSocketFactory socketFactory;

    public SSLSocketClient() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default CA certificates.
            tmf.init((KeyStore) null);
            X509TrustManager x509 = null;
            // The first X509TrustManager found is both stored and passed as the only manager to
            // the SSLContext, so the socket factory and getX509TrustManager agree.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    x509 = (X509TrustManager) tm;
                    break;
                }
            }
            trustManager = x509;
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any setup failure is rethrown unchecked, so construction either completes fully or
            // throws.
            throw new IllegalStateException(e);
        }
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return socketFactory;
    }

    public X509TrustManager getX509TrustManager() {
        return trustManager;
    }

    public HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
