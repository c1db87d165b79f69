/*
 * Builds the TLS pieces for REST calls and can present a client certificate. Given a
 * BCRestRequestCertificateSpec, getSSLContext and getSSLSocketFactory both load the certificate
 * and private key from the AndroidKeyStore by alias and wrap them in a
 * ClientCertificateKeyManager; with a null spec they build no key manager. getTrustManager
 * supplies the platform default X509 trust manager. The class holds no state, so every call opens
 * the key store again.
 */
package at.privatra.sdk.core.network;

import at.privatra.sdk.token.BCLog;
import tls.ClientCertificateKeyManager;
import tls.TlsSocketFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class BCRestSSLSocketFactory {
    private static final String TAG = "BCRestSSLSocketFactory";

   /**
    * Returns a TLSv1.2 SSLContext; every checked exception from loading the key store or setting
    * up the context reaches the caller unchanged.
    */
   public SSLContext getSSLContext(BCRestRequestCertificateSpec certificateSpec) throws CertificateException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyManagementException, KeyStoreException, IOException {

       SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

       KeyManager[] keyManagers = null;

       if(certificateSpec == null) {
           BCLog.d(TAG, "No client certificate set.");
       } else {
           KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
           // The AndroidKeyStore must be loaded before any lookup, and it takes no stream or
           // password, hence null.
           androidKeyStore.load(null);

           // KeyStore returns null for an alias it does not hold, and such nulls go on to the key
           // manager as they are.
           X509Certificate clientCertificate = (X509Certificate) androidKeyStore.getCertificate(certificateSpec.getClientCertificateAlias());
           // The key is read with a null password; the cast throws ClassCastException if the alias
           // holds a key that is not a PrivateKey.
           PrivateKey privateKey = (PrivateKey) androidKeyStore.getKey(certificateSpec.getClientCertificatePrivateKeyAlias(), null);

           ClientCertificateKeyManager clientCertificateKeyManager = new ClientCertificateKeyManager(certificateSpec, clientCertificate, privateKey);

           BCLog.d(TAG, "Loaded client certificate.");

           keyManagers = new KeyManager[] { clientCertificateKeyManager };
       }

       // Null trust managers and a null random source make SSLContext use the installed provider
       // defaults, so the platform's trusted certificates check the server.
       sslContext.init(keyManagers, null, null);

       return sslContext;
   }

    /**
     * Does the same key-store lookup as getSSLContext, but hands the key managers, which are null
     * when no spec is given, to TlsSocketFactory instead of an SSLContext.
     */
    public SSLSocketFactory getSSLSocketFactory(BCRestRequestCertificateSpec certificateSpec) throws CertificateException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyManagementException, KeyStoreException, IOException {

        KeyManager[] keyManagers = null;

        if(certificateSpec == null) {
            BCLog.d(TAG, "No client certificate set.");
        } else {
            KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
            androidKeyStore.load(null);

            X509Certificate clientCertificate = (X509Certificate) androidKeyStore.getCertificate(certificateSpec.getClientCertificateAlias());
            PrivateKey privateKey = (PrivateKey) androidKeyStore.getKey(certificateSpec.getClientCertificatePrivateKeyAlias(), null);

            ClientCertificateKeyManager clientCertificateKeyManager = new ClientCertificateKeyManager(certificateSpec, clientCertificate, privateKey);

            BCLog.d(TAG, "Loaded client certificate.");

            keyManagers = new KeyManager[] { clientCertificateKeyManager };
        }

        return new TlsSocketFactory(keyManagers);
    }

    public X509TrustManager getTrustManager() throws NoSuchAlgorithmException, CertificateException, KeyStoreException, IOException {
        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted certificates.
        trustManagerFactory.init((KeyStore)null);
        final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Only the first trust manager is returned, cast to X509TrustManager; null comes back when
        // the factory yields none.
        if (trustManagers != null && trustManagers.length > 0) {
            return (X509TrustManager) trustManagers[0];
        }
        return null;
    }

    public SSLSocketFactory getDefaultSSLSocketFactory() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {
        // Matches getSSLSocketFactory(null) without the log line: a TlsSocketFactory built with no
        // client certificate.
        return new TlsSocketFactory(null);
    }
}
