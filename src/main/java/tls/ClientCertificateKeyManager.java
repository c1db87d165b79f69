/*
 * Key manager that gives the TLS stack exactly one client identity: the alias from the request's
 * certificate spec, a one-element chain holding the given certificate, and its private key. Alias
 * selection ignores the requested key types and issuers for both socket and SSLEngine connections,
 * and the server side offers nothing.
 */
package tls;

import at.privatra.sdk.core.network.BCRestRequestCertificateSpec;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

/**
 * Offers one client certificate, under the spec's alias, for TLS client authentication.
 */
public class ClientCertificateKeyManager extends X509ExtendedKeyManager {

    private final String alias;
    private final X509Certificate certificate;
    private final PrivateKey privateKey;

    public ClientCertificateKeyManager(BCRestRequestCertificateSpec spec, X509Certificate certificate, PrivateKey privateKey) {
        this.alias = spec.getClientCertificateAlias();
        this.certificate = certificate;
        this.privateKey = privateKey;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return new String[]{alias};
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return alias;
    }

    @Override
    public String chooseEngineClientAlias(String[] keyType, Principal[] issuers, SSLEngine engine) {
        return alias;
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        // Null is the key manager contract's answer for no aliases, and this manager never acts as
        // a server.
        return null;
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        // The chain holds only the given certificate, and any other alias gets null, which the TLS
        // layer reads as no such identity.
        return this.alias.equals(alias) ? new X509Certificate[]{certificate} : null;
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return this.alias.equals(alias) ? privateKey : null;
    }
}
