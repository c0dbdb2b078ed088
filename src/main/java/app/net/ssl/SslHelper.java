/*
 * Builds TLS settings as an SslConfig: an SSLSocketFactory paired with the X509TrustManager it was
 * initialised with. createSslConfig loads an optional client key store and optional certificate
 * streams. It picks a trust manager in this order: the one the caller supplies, then one built
 * from the certificates, then the system one, and initialises a TLS SSLContext with it.
 * createDefault passes no key store and no certificates, so it ends up with the system trust
 * manager and no client keys. The static default trust manager and hostname verifier pass each
 * check on to the platform's own.
 */
package app.net.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import logging.Logger;

public class SslHelper {

    /**
     * Carries the socket factory together with the trust manager it was built from, so both can be
     * handed on as a matching pair.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Each call fetches the platform trust manager afresh instead of keeping one captured
     * instance.
     */
    public static X509TrustManager defaultTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platformTrustManager().getAcceptedIssuers();
        }
    };

    public static HostnameVerifier defaultHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates to the default verifier that HttpsURLConnection uses.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Wraps the checked exception in an AssertionError so that trust-manager methods, which may
     * only throw CertificateException, can call this.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            return systemTrustManager();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first X509 manager in the array, or null if there is none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        return null;
    }

    // Platform trust manager backed by the system's trusted CA certificates.
    private static X509TrustManager systemTrustManager() throws NoSuchAlgorithmException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // A null KeyStore makes the factory use the system's default trusted CA certificates.
            trustManagerFactory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return findX509TrustManager(trustManagerFactory.getTrustManagers());
    }

    public static SslConfig createDefault() {
        return createSslConfig(null, null, null);
    }

    private static SslConfig createSslConfig(X509TrustManager customTrustManager, InputStream bks, String password, InputStream... certificates) {
        SslConfig config = new SslConfig();
        try {
            KeyManager[] keyManagers = loadKeyManagers(bks, password);
            TrustManager[] trustManagers = loadTrustManagers(certificates);
            // With no custom manager and two certificate streams, the manager built from those
            // certificates is used. If no certificates were given, or they failed to load,
            // loadTrustManagers returns null and the system manager is used.
            X509TrustManager trustManager = customTrustManager != null ? customTrustManager : (trustManagers != null ? findX509TrustManager(trustManagers) : systemTrustManager());
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered; a null SecureRandom lets
            // the context use its default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            config.socketFactory = sslContext.getSocketFactory();
            config.trustManager = trustManager;
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        }
        return config;
    }

    private static KeyManager[] loadKeyManagers(InputStream bks, String password) {
        // Both the stream and the password are needed; if either is missing, or loading fails,
        // there are no client keys.
        if (bks == null || password == null) return null;
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("");
            clientKeyStore.load(bks, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(clientKeyStore, password.toCharArray());
            return kmf.getKeyManagers();
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    private static TrustManager[] loadTrustManagers(InputStream... certificates) {
        if (certificates == null || certificates.length <= 0) return null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store to hold the certificates.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Each certificate's position becomes its alias: "0", "1" and so on. Each stream
                // is closed after parsing, and a failed close is only logged.
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                        Logger.log(e);
                    }
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }
}
