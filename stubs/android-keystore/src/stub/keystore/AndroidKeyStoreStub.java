/*
 * Stand-in for the platform's "AndroidKeyStore" security provider, which Robolectric lacks: an in-memory key store
 * and an AES key generator that takes a KeyGenParameterSpec, so that BCTokenFingerprintManager runs unchanged in the
 * tests. Keys live as long as the JVM, as a device's keys outlive the app's data. install() registers it.
 */
package stub.keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreStub extends Provider {

    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreStub() {
        super("AndroidKeyStore", "1.0", "In-memory stand-in for the Android key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    public static void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreStub());
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, (SecretKey) key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    /** Generates a 256-bit AES key under the alias of the KeyGenParameterSpec it was initialised with. */
    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Expected a KeyGenParameterSpec", e);
            }
            if (random != null) this.random = random;
        }

        @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException("Needs a KeyGenParameterSpec"); }
        @Override protected void engineInit(int keysize, SecureRandom random) { throw new UnsupportedOperationException("Needs a KeyGenParameterSpec"); }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] key = new byte[32];
            random.nextBytes(key);
            SecretKey secretKey = new SecretKeySpec(key, "AES");
            KEYS.put(alias, secretKey);
            return secretKey;
        }
    }
}
