/*
 * Encrypts a byte array with an AES/CBC key kept in the Android Keystore and saves the ciphertext,
 * its IV and an "active" flag in the token store's preferences, and later decrypts it back. The
 * constructor creates the key once, and only when biometric authentication is available.
 * encryptAndStoreData and decryptFingerprintData each rebuild the shared cipher field through
 * initCipher before using it, so the cipher's mode always matches the latest call. Every public
 * path first checks isFingerprintAvailable, and clearFingerprintData also cancels any pending
 * prompt.
 */
package at.privatra.sdk.token;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class BCTokenFingerprintManager {

  /**
   * Set to true whenever cancelAuthentication actually cancels a signal or a prompt; nothing in
   * this class resets it to false.
   */
  public boolean cancelRequested;
  public BiometricPrompt biometricPrompt;
  public CancellationSignal cancellationSignal;

  public FingerprintCallback callback;
  public final Context context;
  /**
   * Stays null when biometrics were unavailable at construction, because only the constructor
   * assigns it.
   */
  public KeyStore keyStore;
  public final ExecutorService executor = Executors.newSingleThreadExecutor();
  /**
   * Replaced by a new instance on every initCipher call, so a caller must not keep a reference
   * across calls in different modes.
   */
  public Cipher cipher;
  public final TokenStore store;

  public BCTokenFingerprintManager(Context context, TokenStore store) throws BCTokenFingerprintException {
    this.context = context;
    this.store = store;

    // Any exception from key or cipher setup is swallowed, so construction still succeeds and
    // later calls report failure through null results or log lines.
    if (isFingerprintAvailable()) try {
      this.keyStore = KeyStore.getInstance("AndroidKeyStore");

      createKey();
      // Initialises the cipher in encrypt mode once at construction; the encrypt and decrypt
      // methods both call initCipher again anyway.
      initCipher(Cipher.ENCRYPT_MODE);
    } catch (Exception error) {
      // initialization failures are ignored
    }
  }

  /**
   * Stores the ciphertext under KEY_FINGERPRINT and sets KEY_FINGERPRINT_ACTIVE only when
   * encryption produced a result; on any failure it clears the stored fingerprint data instead of
   * leaving an old ciphertext marked active.
   */
  public final void encryptAndStoreData(byte[] data) {
    if (!isFingerprintAvailable()) return;

    byte[] result = null;

    try {
      initCipher(Cipher.ENCRYPT_MODE);

      // In encrypt mode no IV was passed to init, so the IV is read back from the cipher after
      // init and must be saved; decryption cannot succeed without it.
      byte[] iv = cipher.getIV();
      try {
        // A failed IV write is only logged, and encryption and storage of the ciphertext still go
        // ahead.
        store.preferences.putBytes("KEY_FINGERPRINT_IV", iv);
      } catch (Exception error) {
        BCLog.e("BCTokenSharedPreferencesManager", "Failed to put FINGERPRINT IV to shared preferences!");
      }
      result = cipher.doFinal(data);
    } catch (Exception error) {
      Log.e("BCTokenFingerprint", new StringBuilder("Failed to encrypt the data with the generated key.")
          .append(error.getMessage()).toString());
    }

    if (result != null) {
      TokenPreferences preferences = store.preferences;
      try {
        preferences.putBytes("KEY_FINGERPRINT", result);
      } catch (Exception error) {
        BCLog.e("BCTokenSharedPreferencesManager", "Failed to put FINGERPRINT to shared preferences!");
      }
      try {
        preferences.putBoolean("KEY_FINGERPRINT_ACTIVE", true);
      } catch (PreferencesException error) {
        BCLog.e("BCTokenSharedPreferencesManager", "Failed to put FINGERPRINT ACTIVE to shared preferences!");
      }
    }
    else clearFingerprintData();
  }

  /**
   * Returns null when the active flag is unset, biometrics are unavailable, no ciphertext is
   * stored, or cipher init or decryption throws; otherwise it returns the plaintext bytes.
   */
  public static byte[] decryptFingerprintData(BCTokenFingerprintManager fingerprint) {
    TokenStore store = fingerprint.store;

    if (!store.preferences.getBoolean("KEY_FINGERPRINT_ACTIVE", false) || !fingerprint.isFingerprintAvailable()) return null;

    byte[] encrypted = store.preferences.getBytes("KEY_FINGERPRINT");
    byte[] result = null;

    if (encrypted != null) try {
      fingerprint.initCipher(Cipher.DECRYPT_MODE);
      result = fingerprint.cipher.doFinal(encrypted);
    } catch (Exception error) {
      Log.e("BCTokenFingerprint", new StringBuilder("Failed to encrypt the data with the generated key.")
              .append(error.getMessage()).toString());
    }

    return result;
  }

  public final void clearFingerprintData() {
    cancelAuthentication();
    TokenPreferences preferences = store.preferences;
    // Each key is removed in its own edit and applied asynchronously; the stored IV is left
    // untouched.
    preferences.sharedPreferences.edit().remove("KEY_FINGERPRINT").apply();
    preferences.sharedPreferences.edit().remove("KEY_FINGERPRINT_ACTIVE").apply();
  }

  @TargetApi(Build.VERSION_CODES.M)
  public final void initCipher(int mode) {
    try {
      cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + '/'
              + KeyProperties.BLOCK_MODE_CBC + '/'
              + KeyProperties.ENCRYPTION_PADDING_PKCS7);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
      throw new RuntimeException("Failed to get an instance of Cipher", e);
    }
    try {
      // Loading with a null parameter is needed before an AndroidKeyStore instance can be queried.
      keyStore.load(null);
      SecretKey key = (SecretKey) keyStore.getKey("at.privatra.sdk.token.BC_TOKEN_FINGERPRINT", null);

      if (mode == Cipher.DECRYPT_MODE) {
        byte[] iv = store.getIv();
        cipher.init(mode, key, new IvParameterSpec(iv));
      } else {
        cipher.init(Cipher.ENCRYPT_MODE, key);
      }
    } catch (KeyStoreException
        | CertificateException
        | UnrecoverableKeyException
        | IOException
        | NoSuchAlgorithmException
        | InvalidKeyException
        | InvalidAlgorithmParameterException e) {
      if (!(e instanceof KeyPermanentlyInvalidatedException)) {
        throw new RuntimeException("Failed to init Cipher", e);
      }
    }

  }

  @TargetApi(Build.VERSION_CODES.M)
  public final void createKey() {
    try {
      keyStore.load(null);

      if (keyStore.getKey("at.privatra.sdk.token.BC_TOKEN_FINGERPRINT", null) == null) {
        KeyGenerator generator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            "AndroidKeyStore");

        generator.init(new KeyGenParameterSpec.Builder(
            "at.privatra.sdk.token.BC_TOKEN_FINGERPRINT",
            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setUserAuthenticationRequired(false)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
            .build());

        generator.generateKey();
      }
    } catch (NoSuchAlgorithmException
        | InvalidAlgorithmParameterException
        | NoSuchProviderException
        | CertificateException
        | IOException
        | KeyStoreException
        | UnrecoverableKeyException e) {
      throw new RuntimeException(e);
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  public final void cancelAuthentication() {
    if(cancellationSignal != null) {
      cancelRequested = true;
      cancellationSignal.cancel();
      cancellationSignal = null;
    }
    if(biometricPrompt != null) {
      cancelRequested = true;
      biometricPrompt.cancelAuthentication();
      biometricPrompt = null;
    }
  }

  /**
   * True only when the biometric library reports BIOMETRIC_SUCCESS, that is, hardware is present
   * and usable and a biometric is enrolled.
   */
  public final boolean isFingerprintAvailable() {
    BiometricManager biometricManager = BiometricManager.from(context);
    return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;

  }

  public interface FingerprintCallback {
    void onAuthenticated(byte[] result);
    void onFailed(String statusText);
    void onError(BCTokenFingerprintException error);
  }
}
