/*
 * Names the AndroidKeyStore entries for a client certificate and its private key.
 * BCRestSSLSocketFactory looks up each alias on its own, so the two may name the same entry or
 * different ones.
 */
package at.privatra.sdk.core.network;

public class BCRestRequestCertificateSpec {

    /**
     * Alias for the client certificate.
     */
    public final String clientCertificateAlias;

    /**
     * Alias for the private key of the client certficate.
     */
    public final String clientCertificatePrivateKeyAlias;

    /**
     * No check is made here that either alias exists.
     */
    public BCRestRequestCertificateSpec(String clientCertificateAlias, String clientCertificatePrivateKeyAlias) {
        this.clientCertificateAlias = clientCertificateAlias;
        this.clientCertificatePrivateKeyAlias = clientCertificatePrivateKeyAlias;
    }

    public String getClientCertificateAlias() {
        return clientCertificateAlias;
    }

    public String getClientCertificatePrivateKeyAlias() {
        return clientCertificatePrivateKeyAlias;
    }

}
