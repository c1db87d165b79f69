/*
 * Defines the public surface of the Privatra token SDK: wallet PIN and biometric locking, cards,
 * QR codes, payments and web view URLs, with results delivered through the nested callback
 * interfaces. The nested Instance class holds one lazily created BCTokenManagerImpl that all init
 * overloads configure and that get returns once it is initialised. The Environment enum chooses
 * per-environment endpoints, host, CA and log level from string resources. Callers must run an
 * init overload before using get.
 */
package at.privatra.sdk.token;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.LocaleListCompat;
import androidx.fragment.app.FragmentActivity;

import at.privatra.sdk.core.Logger;

import java.util.List;

@SuppressWarnings("unused")
public interface BCTokenManager {

  /**
   * The environment chosen at init selects which endpoint, host and CA resources are used.
   */
  Environment getEnvironment();

  BCSdkState getState();

  /**
   * Sets preferred languages for the app,
   * when the user changes language, this API should be called for further communication with server
   * order is important
   *
   * @param languages The user's preffered languages
   * @return languages that needs to be used in the App for valid content
   */
  LocaleListCompat setLanguages(List<BCLanguage> languages);

  @Nullable
  BCLegal getLegal();

  /**
   * Syncs the Legals information
   *
   * @param resultCallback A result Callback with the BCLegal Result.
   */
  void syncLegal(final BCTokenResultCallback<BCLegal> resultCallback);

  /**
   * Accepts the legal terms for the current language
   */
  void acceptLegalTerms();

  /**
   * Sets Custom Legal Provider that can be called to build the legal terms
   *
   * @param customLegalProvider Can be null to remove the custom legal provider
   */
  void setCustomLegalProvider(@Nullable BCCustomLegalProvider customLegalProvider);

  /**
   * <p>Resets the Privatra Token SDK. This means pre-existing user data gets deleted and can not be retrieved/restored
   * anymore. After this call the SDK needs to be setup again for Privatra to be useable. The SDK needs to be
   * initialized again afterwards as well. To signal the app that these steps need to be repeated, a
   * {@link BCTokenResetCallback} will be called.</p>
   *
   * @throws BCTokenException if the reset failed
   */
  void reset() throws BCTokenException;

  /**
   * <p>This will reset all data from local storage but NOT from server (the difference between this and @{@link #reset()})
   * This is meant to be used to re-activate the SDK on another device</p>
   *
   * @throws BCTokenException
   */
  void resetWithoutNotification() throws BCTokenException;

  /**
   * <p>Changes the PIN</p>
   *
   * @param oldPin           The old PIN (validated)
   * @param pin              The new PIN (validated)
   * @param skipKeyDerivation if true, the derivation step will be skipped for usage (use with caution, default = false)
   *                          (a wallet set up by setupPin keeps the derivation it was set up with)
   * @param resultCallback   The result will be delivered here
   * @throws BCTokenException
   */
  void changePin(byte[] oldPin, byte[] pin, boolean skipKeyDerivation, BCTokenResultCallback<Boolean> resultCallback) throws BCTokenException;

  /**
   * Sets up the PIN for the given target user. There is no token or user secret argument; the
   * overloads below add those.
   */
  void setupPin(byte[] pin, String targetUserId, boolean skipKeyDerivation,  BCTokenResultCallback<Boolean> resultCallback) throws BCTokenException;
  /**
   * Set up the SDK only with biometric. PIN will remain empty.
   *
   * @param targetUserId   The Privatra ID to transfer from
   * @param resultCallback   The result will be delivered here
   * @throws BCTokenException
   */
  void setupSDKWithBiometricsOnly(String targetUserId, BCTokenResultCallback<Boolean> resultCallback) throws BCTokenException;

  /**
   * Same parameters as the previous setupPin with an extra token string.
   */
  void setupPin(byte[] pin, String targetUserId, String token, boolean skipKeyDerivation, BCTokenResultCallback<Boolean> resultCallback) throws BCTokenException;

  /**
   * Adds a userSecret byte array to the token overload of setupPin.
   */
  void setupPin(byte[] pin, String targetUserId, String token, boolean skipKeyDerivation, byte[] userSecret, BCTokenResultCallback<Boolean> resultCallback) throws BCTokenException;

  /**
   * <p>Locks the Privatra Wallet</p>
   *
   * @return true if successful, false otherwise
   * @throws BCTokenException In case there was any issue
   */
  boolean lock() throws BCTokenException;

  /**
   * Returns true if the Wallet is unlocked: <br/>
   * In case the authentication was done using the PIN, this will return true until {@link #lock()} is called.<br/>
   * In case the Fingerprint was used, the unlocked status will be canceled before a system call for the Fingerprint it done, or the predefined timeout has been reached.
   *
   * @return true if the Wallet is unlocked
   */
  boolean isUnlocked();

  /**
   * Unlocks the Wallet using the provided PIN
   *
   * @param pin           the PIN used to unlock the Privatra Wallet
   * @param skipKeyDerivation if true, the derivation step will be skipped for usage (use with caution, default = false)
   *                          (a wallet set up by setupPin keeps the derivation it was set up with)
   * @param resultCallback the result callback
   */
  void unlockWithPin(byte[] pin, boolean skipKeyDerivation, BCTokenResultCallback<Boolean> resultCallback) throws BCTokenException;

  /**
   * Use this method to automatically setup and turn fingerprint on
   *
   * @param fingerprintCallback used to notify the callback after the fragment has been closed
   */
  void unlockWithFingerprint(final BCTokenFingerprintCallback fingerprintCallback) throws BCTokenException;

  /**
   * Use this method to close the fingerprintFragment
   * before this: fingerprint callback should be implemented and notified
   */
  void stopUnlockWithFingerprint() throws BCTokenException;

  /**
   * Use this method to automatically setup and turn fingerprint on
   * This method requires the presence of the activity, and should be used with FragmentActivity
   *
   * @param fragmentActivity    the fragment activity
   * @param fingerprintCallback used to notify the callback after the fragment has been closed
   */
  void unlockWithBiometric(final FragmentActivity fragmentActivity, final BCBiometricPromptInfo biometricPromptInfo, final BCTokenFingerprintCallback fingerprintCallback) throws BCTokenException;

  /**
   * Use this method to close the fingerprintFragment
   * before this: fingerprint callback should be implemented and notified
   */
  void stopUnlockWithBiometric() throws BCTokenException;

  /**
   * Returns true if the user has a fingerprint active
   *
   * @return true if a fingerprint is configured
   */
  boolean isFingerprintActive() throws BCTokenException;

  /**
   * <p>Returns if the fingerprint scanner is available on the device</p>
   *
   * @return boolean if fingerprint is available
   */
  boolean isFingerprintAvailable();

  /**
   * Returns the number of failed unlock attempts.
   */
  int getNumOfFailedUnlocks() throws BCTokenException;

  /**
   * Returns the maximum number of allowed unlock attempts.
   *
   * @return the maximum number of allowed unlock attempts
   */
  int getNumOfMaxUnlockAttempts();

  /**
   * Disables the fingerprint if activated
   *
   * @throws BCTokenException In case the deactivation failed
   */
  boolean deactivateFingerprint() throws BCTokenException;

  /**
   * Can throw BCTokenException, for example when the SDK is not in a state to return the ID.
   */
  String getPrivaTraID() throws BCTokenException;

  String getActiveUserId() throws BCTokenException;

  /**
   * Returns a list of all active cards in the wallet after a fresh fetch from the server. <br/>
   * Every card in the list has a unique identifier representing their index in the list.
   *
   * @param resultCallback The result will be delivered here
   * @return A list of BCCards with a new identifier for each card
   */
  List<BCCard> getCards(BCTokenResultCallback<List<BCCard>> resultCallback) throws BCTokenException;

  /**
   * Unlike getCards, takes no callback and returns the list directly.
   */
  List<BCCard> getOfflineCards() throws BCTokenException;


  /**
   * Posts a scanned payload; the callback receives a BCTokenQRCodeResponse whose action decides
   * how the app reacts.
   */
  void postQRCode(String payload, BCTokenResultCallback<BCTokenQRCodeResponse> resultCallback) throws BCTokenException;

  /**
   * Same as postQRCode, with a card identifier sent along with the payload.
   */
  void postQRCode(String payload, String cardIdentifier, BCTokenResultCallback<BCTokenQRCodeResponse> resultCallback) throws BCTokenException;

  /**
   * Same as postQRCode, with latitude and longitude passed as strings.
   */
  void postQRCode(String payload, String lat, String lng, BCTokenResultCallback<BCTokenQRCodeResponse> resultCallback) throws BCTokenException;


  /**
   * Provide card details for a card identifier
   *
   * @param cardId the card identifier for the card
   * @param cardDetailCallback the callback that retreves the card details
   *
   * @return A card details
   */
  BCCard getCardDetail(String cardId, BCTokenResultCallback<BCCard> cardDetailCallback) throws BCTokenException;

  /**
   * Takes a token and reports a Boolean through the callback; this method declares no checked
   * exception.
   */
  void hasOnboardedCards(String token, final BCTokenResultCallback<Boolean> onboardingCallback);

  /**
   * Provide the index of the default card
   *
   * @return The index of the default card
   */
  int getLastCardIndex();

  /**
   * Sets the index of the default card
   */
  void setCardIndex(int index);

  /**
   * Returns the numeric length of the PIN
   */
  int getPinLength() throws BCTokenException;

  /**
   * <p>Removes the the specified card</p>
   *
   * @param cardIdentifier The card identifier
   * @param resultCallback The result will be delivered here
   * @throws BCTokenException
   */
  void removeCard(String cardIdentifier, BCTokenResultCallback<Boolean> resultCallback) throws BCTokenException;

  /** Requests a barcode that can be used at payment terminals for POS payments
   * @param cardIdentifier The identifier of the card
   * @param resultCallback The result will be delivered here
   */
  String requestBarcodeForCard(String cardIdentifier, BCTokenResultCallback<BCBarcode> resultCallback) throws BCTokenException;

  /**
   * Requests the OnboardingUrl based on the token sent by client
   * @param clientToken the token
   * @param resultCallback The result will be delivered here
   */
  void requestOnboardingUrl(String clientToken, BCTokenResultCallback<String> resultCallback) throws BCTokenException;


  /**
   * Returns a URL which can be loaded in the WebView to provide a new card
   *
   * @param resultCallback the result callback
   */
  void getNewCardUrl(BCTokenResultCallback<String> resultCallback) throws BCTokenException;

  @Nullable
  String getPrivacyUrl();

  /**
   * Request the Terms of Conditions Url
   * @param resultCallback
   */
  void requestTermsOfConditionsUrl(final BCTokenResultCallback<String> resultCallback);



  /**
   * Requests to receive the portalUrl for a card
   *
   * @param cardIdentifier
   * @param loyaltyClaimToken
   * @param deepLink
   * @param resultCallback
   */
  void requestPortalUrlForCard(String cardIdentifier, String loyaltyClaimToken, BCPortalDeepLink deepLink, BCTokenResultCallback<String> resultCallback) throws BCTokenException;

  /**
   * Requests to receive the portalUrl
   *
   * @param resultCallback
   */
  void getPortalUrl(BCTokenResultCallback<String> resultCallback) throws BCTokenException;

  /**
   * Requests to receive the Discover url
   *
   * @param resultCallback
   */
  void requestDiscoverViewUrl(BCTokenResultCallback<String> resultCallback) throws BCTokenException;

  /**
   * Requests to receive the Timeline url
   *
   * @param resultCallback
   */
  void requestTimelineViewUrl(BCTokenResultCallback<String> resultCallback) throws BCTokenException;

  /**
   * Requests to receive the bottom sheet web view url
   *
   * @param resultCallback
   */
  void getBottomSheetWebViewUrl(BCTokenResultCallback<String> resultCallback) throws BCTokenException;

  /**
   * <p>Request to receive the loyalty claim token</p>
   *
   * @param resultCallback
   */
  void requestLoyaltyClaimToken(BCTokenResultCallback<String> resultCallback) throws BCTokenException;

  /**
   * Request the Tutorial for the Privatra Token SDK.
   * @param resultCallback will return the Tutorial that was set by the server
   * @throws BCTokenException
   */
  void requestTutorial(BCTokenResultCallback<BCTutorial> resultCallback) throws BCTokenException;


  /**
   * Requests the card menus
   *
   * @param resultCallback
   */
  void requestCardMenus(BCTokenResultCallback<BCCardMenu> resultCallback) throws BCTokenException;

  /**
   * Requests the card menu items for a card
   *
   * @param cardIdentifier
   * @param resultCallback
   */
  void requestCardMenuItemsForCard(String cardIdentifier, BCTokenResultCallback<BCCardMenu> resultCallback) throws BCTokenException;

  /**
   * Get Privatra Retailer Details
   *
   * @param cardIdentifier
   */
  void getRetailerDetail(String cardIdentifier, BCTokenResultCallback<BCRetailer> resultCallback) throws BCTokenException;

  /**
   * Command that allows the Privatra SDK to accept a MerchantTokenRequest triggered by a {@link BCTokenManager.BCTokenPaymentCallback}
   *
   * @param messageId      The message id of the {@link BCMerchantTokenMessage}
   * @param resultCallback
   */
  void approveMerchantTokenRequest(long messageId, BCTokenResultCallback<Boolean> resultCallback) throws BCTokenException;

  /**
   * Command that allows the Privatra SDK to cancel a MerchantTokenRequest triggered by a {@link BCTokenManager.BCTokenPaymentCallback}
   *
   * @param messageId      The message id of the {@link BCMerchantTokenMessage}
   * @param resultCallback
   */
  void cancelMerchantTokenRequest(long messageId, BCTokenResultCallback<Boolean> resultCallback) throws BCTokenException;

  /**
   * Command that allows the Privatra SDK to accept a Payment Request triggered by a {@link BCTokenManager.BCTokenPaymentCallback}
   *
   * @param messageId      The message id of the {@link BCMerchantTokenMessage}
   * @param offset         of a user to show in UI if available
   * @param resultCallback
   */
  void approvePayment(long messageId, String offset, int timeDiff, BCTokenResultCallback<Boolean> resultCallback) throws BCTokenException;


  /**
   * Command that allows the Privatra SDK to approve a Payment Request triggered by a {@link BCTokenManager.BCTokenPaymentCallback}
   *
   * @param merchantToken  The merchant token of the {@link BCMerchantTokenMessage}
   * @param trxId          trxId if available, otherwise null
   * @param resultCallback
   */
  void approvePayment(String merchantToken, String trxId, BCTokenApproveResultCallback resultCallback) throws BCTokenException;


  /**
   * Command that allows the Privatra SDK to cancel a Payment Request triggered by a {@link BCTokenManager.BCTokenPaymentCallback}
   *
   * @param messageId      The message id of the {@link BCMerchantTokenMessage}
   * @param offset         of a user to show in UI if available
   * @param resultCallback
   */
  void cancelPayment(long messageId, String offset, BCTokenResultCallback<Boolean> resultCallback) throws BCTokenException;

  /**
   * Return the UI Configuration for the Privatra SDK that the client should use to setup the fonts and colors for their
   * UI elements
   *
   * @return the UI configuration
   */
  BCUiSdkConfig getUiSdkConfig() throws BCTokenException;

  /**
   * <p>Set BCTokenPaymentCallback</p>
   *
   * @param paymentCallback instance of BCTokenPaymentCallback
   */

  void setPaymentCallback (BCTokenPaymentCallback paymentCallback);


  /**
   * Counterpart of setPaymentCallback; the same instance that was registered should be passed in.
   */
  void unregisterPaymentCallback (BCTokenPaymentCallback paymentCallback);

  void clearLoyaltyNotification();

  /**
   * <p>Set BCTokenResetCallback</p>
   *
   * @param resetCallback instance of BCTokenResetCallback
   */
  void setResetCallback (BCTokenResetCallback resetCallback);


  /**
   * Counterpart of setResetCallback, taking the registered instance.
   */
  void unregisterResetCallback (BCTokenResetCallback resetCallback);

  /**
   * <p>Set BCTokenLoyalityCallback</p>
   *
   * @param loyaltyCallback instance of BCTokenLoyalityCallback
   */

  void setLoyalityCallback (BCTokenLoyalityCallback loyaltyCallback);

  /**
   * Counterpart of setLoyalityCallback; note the differing spelling of Loyalty in the two method
   * names.
   */
  void unregisterLoyaltyCallback (BCTokenLoyalityCallback loyaltyCallback);

  /**
   * Returns a BCLoyaltyNotification directly, without a callback.
   */
  BCLoyaltyNotification getValidatedLoyaltyNotification();

  /**
   * Delivers a card request token as a string through the callback.
   */
  void requestCardRequestToken(final BCTokenResultCallback<String> resultCallback) throws BCTokenException;

  /**
   * Acknowledges a notification
   *
   * @param messageId      The message id of the {@link BCMerchantTokenMessage} in the Privatra Payment Callback
   * @param resultCallback the result callback
   */
  void acknowledgeNotification(long messageId, BCAcknowledgeType acknowledgeType, BCTokenResultCallback<Boolean> resultCallback)  throws BCTokenException;

  /**
   * Delivers a URL string through the callback, like the other URL requests.
   */
  void requestVasPaymentSuccessUrl(BCTokenResultCallback<String> resultCallback) throws BCTokenException;

  /**
   * Configuration flags returned directly, each able to throw BCTokenException.
   */
  boolean isShowCardSettings() throws BCTokenException;

  boolean isShowDefaultCard() throws BCTokenException;


  boolean isEnableExtendedCustomTextProvider() throws BCTokenException;

  /**
   * Every getter below switches on the constant and reads a string resource. The default branch
   * falls back to the production resources, so a new constant without its own case would silently
   * use production values.
   */
  enum Environment {
    PRODUCTION,
    SANDBOX,
    STAGING;

    /**
     * Base REST endpoint, for example SANDBOX gives the privatra_sdk_token_base_endpoint_sandbox
     * string.
     */
    public String getBaseEndpoint(Context context) {
      switch(this) {
        case PRODUCTION:
          return context.getString(R.string.privatra_sdk_token_base_endpoint_production);
        case SANDBOX:
          return context.getString(R.string.privatra_sdk_token_base_endpoint_sandbox);
        case STAGING:
          return context.getString(R.string.privatra_sdk_token_base_endpoint_staging);
        default:
          return context.getString(R.string.privatra_sdk_token_base_endpoint_production);
      }
    }

    /**
     * Socket endpoint, resolved per environment in the same way as the base endpoint.
     */
    public String getSocketEndpoint(Context context) {
      switch(this) {
        case PRODUCTION:
          return context.getString(R.string.privatra_sdk_token_socket_endpoint_production);
        case SANDBOX:
          return context.getString(R.string.privatra_sdk_token_socket_endpoint_sandbox);
        case STAGING:
          return context.getString(R.string.privatra_sdk_token_socket_endpoint_staging);
        default:
          return context.getString(R.string.privatra_sdk_token_socket_endpoint_production);
      }
    }

    /**
     * Host name resource for the environment.
     */
    public String getHost(Context context) {
      switch(this) {
        case PRODUCTION:
          return context.getString(R.string.privatra_sdk_token_host_production);
        case SANDBOX:
          return context.getString(R.string.privatra_sdk_token_host_sandbox);
        case STAGING:
          return context.getString(R.string.privatra_sdk_token_host_staging);
        default:
          return context.getString(R.string.privatra_sdk_token_host_production);
      }
    }

    /**
     * Resource holding the CA value for the host of the environment.
     */
    public String getHostCA(Context context) {
      switch(this) {
        case PRODUCTION:
          return context.getString(R.string.privatra_sdk_token_host_ca_production);
        case SANDBOX:
          return context.getString(R.string.privatra_sdk_token_host_ca_sandbox);
        case STAGING:
          return context.getString(R.string.privatra_sdk_token_host_ca_staging);
        default:
          return context.getString(R.string.privatra_sdk_token_host_ca_production);
      }
    }

    /**
     * SANDBOX and STAGING log at Logger.DEBUG; PRODUCTION, and any unlisted constant, turns
     * logging off.
     */
    public int getLogLevel() {
      switch(this) {
        case SANDBOX:
        case STAGING:
          return Logger.DEBUG;
        case PRODUCTION:
        default:
          return Logger.OFF;
      }
    }
  }

  /**
   * Passed to init as a non-null argument; reset documents that it is called so the app repeats
   * setup.
   */
  interface BCTokenResetCallback {
    void onReset();

    void onResetInvalidKeystore();

    void onError(BCTokenException exception);
  }

  /**
   * Registered through setLoyalityCallback and removed with unregisterLoyaltyCallback.
   */
  interface BCTokenLoyalityCallback {
    void onReceiveLoyaltyNotification();
  }

  /**
   * Registered through setPaymentCallback. The messageId values it carries are the ones passed to
   * approveMerchantTokenRequest, cancelMerchantTokenRequest, approvePayment, cancelPayment and
   * acknowledgeNotification.
   */
  interface BCTokenPaymentCallback {
    void onReceiveNotification(String title, long timestampReceived, String text, String disclaimer, BCNotificationType messageType);

    void onRequestMerchantTokenConfirmation(String trxId, long messageId, String merchantName, int amount, String paymentReference, String offset, String currency);


    void onRequestPaymentConfirmation(String trxId, long messageId, boolean currencySupported, int amount, String paymentReference, String receiver, String currency, boolean fractionalDisplayPreferred, int[] denominators, BCTransactionType trxType);


    void onPaymentDidFail(String trxId, int amount, String currency, String statusDescription, String merchantName);


    void onPaymentDidSucceed(String trxId, int amount, String currency, String venueName, String merchantName);

    void onMerchantTokenUpdate(BCMerchantTokenMessage bcMerchantTokenMessage);

    void onTokenBurned(String merchantTokenId, boolean updatingSelectedToken);
  }

  /**
   * Receives the outcome of unlockWithFingerprint and unlockWithBiometric, with authentication
   * events kept apart from the unlock result and unlock errors.
   */
  interface BCTokenFingerprintCallback {
    void onAuthenticationSucceeded();

    void onUnlockResult(Boolean isUnlocked);

    void onUnlockError(BCTokenException tokenException);

    void onAuthenticationFailed(BCTokenFingerprintException statusInfo);

    void onAuthenticationError(BCTokenFingerprintException statusInfo);
  }

  /**
   * Used by the approvePayment overload that takes a merchant token and returns both the merchant
   * token and the trxId on success.
   */
  interface BCTokenApproveResultCallback {
    void onResult(String merchantToken, String trxId);
    void onError(BCTokenException exception);
  }

  /**
   * Generic success or error callback shared by most asynchronous methods; onResult carries the
   * typed result.
   */
  interface BCTokenResultCallback<T> {
    void onResult(T result);

    void onError(BCTokenException exception);
  }

  /////////////////////////////////////////////////////////////////
  // Token SDK instance
  /////////////////////////////////////////////////////////////////

  class Instance {
    /**
     * Public and static, so all callers share one implementation object; getInstance creates it
     * only while it is null.
     */
    public static BCTokenManagerImpl instance;

    /**
     * <p>Initializes the Privatra Token SDK. Needs to be called before any other method request on the SDK. First call
     * in your App.</p>
     *
     * @param context Should be ApplicationContext
     *
     * @return the BCTokenManager if no error occurs
     * @throws BCTokenException if there is an error during initialization
     */
    public static BCTokenManager init(Context context, BCTokenManager.Environment environment, @NonNull final BCTokenManager.BCTokenResetCallback resetReasonCallback) throws BCTokenException {
      // Defaults domain to BCDomain.BCE, requested legal terms version to null and random mode to
      // URANDOM.
      BCTokenManagerImpl instance = BCTokenManager.Instance.getInstance();
      instance.initialize(context, environment, resetReasonCallback, BCDomain.BCE, null, BCRandomMode.URANDOM);

      return instance;
    }

    /**
     * Same defaults as the first init except the domain, which is passed through; for example
     * init(ctx, SANDBOX, cb, d) calls initialize(ctx, SANDBOX, cb, d, null, URANDOM).
     */
    public static BCTokenManager init(Context context, BCTokenManager.Environment environment, @NonNull final BCTokenManager.BCTokenResetCallback resetReasonCallback, BCDomain domain) throws BCTokenException {
      BCTokenManagerImpl instance = BCTokenManager.Instance.getInstance();
      instance.initialize(context, environment, resetReasonCallback, domain, null, BCRandomMode.URANDOM);

      return instance;
    }

    /**
     * Passes both domain and requested legal terms version; random mode still defaults to URANDOM.
     */
    public static BCTokenManager init(Context context, BCTokenManager.Environment environment, @NonNull final BCTokenManager.BCTokenResetCallback resetReasonCallback, BCDomain domain, String requestedLegalTermsVersion) throws BCTokenException {
      BCTokenManagerImpl instance = BCTokenManager.Instance.getInstance();
      instance.initialize(context, environment, resetReasonCallback, domain, requestedLegalTermsVersion, BCRandomMode.URANDOM);

      return instance;
    }

    /**
     * Domain defaults to BCE and legal version to null, while random mode is passed through.
     */
    public static BCTokenManager init(Context context, BCTokenManager.Environment environment, @NonNull final BCTokenManager.BCTokenResetCallback resetReasonCallback, BCRandomMode randomMode) throws BCTokenException {
      BCTokenManagerImpl instance = BCTokenManager.Instance.getInstance();
      instance.initialize(context, environment, resetReasonCallback, BCDomain.BCE, null, randomMode);

      return instance;
    }

    /**
     * <p>Gets an instance of the Privatra Token SDK, call this <strong>after</strong> the SDK was initialized with
     * {@link #init(Context, Environment, BCTokenResetCallback)}.</p>
     *
     * @return the instance
     * @throws BCTokenSDKNotInitializedException if the SDK was not initialized properly
     */
    public static BCTokenManager get() throws BCTokenException {
      // Goes through getInstance, so calling get before any init creates an uninitialised instance
      // and then throws.
      BCTokenManagerImpl tm = BCTokenManager.Instance.getInstance();

      // The check reads only the instance's initialized flag, which this class never sets itself.
      if (!tm.initialized) {
        throw new BCTokenSDKNotInitializedException();
      }

      return tm;
    }

    /**
     * Lazily creates the shared instance on first use; later calls return the same object, and
     * re-running init reconfigures it rather than replacing it.
     */
    public static BCTokenManagerImpl getInstance() {
      if (instance == null) {
        instance = new BCTokenManagerImpl();
      }

      return instance;
    }
  }
}
