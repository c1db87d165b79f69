/*
 * Keeps one wallet per device. Its key is either derived from the PIN or, for biometrics-only
 * wallets, random bytes. register or unlock sends that key to the backend, and opened keeps the
 * returned session in sessionToken and the key in walletKey. Every other backend call goes through
 * call, which adds the session as a Bearer header and blocks until the answer arrives; public
 * methods hand such work to resultCallback.request, which reports the value or the failure.
 * Lasting state sits in TokenStore's preferences under the KEY_ constants: lock drops only the
 * in-memory session, key and push channel, while resetWithoutNotification also clears the
 * preferences. Each session opens one push channel, whose messages PaymentMessages fans out to the
 * registered callbacks on the main thread.
 */
package at.privatra.sdk.token

import android.content.Context
import android.graphics.Color
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.FragmentActivity
import at.privatra.sdk.core.BCBackgroundTask
import at.privatra.sdk.core.network.BCRestRequest
import at.privatra.sdk.core.network.BCRestRequestMethod
import at.privatra.sdk.core.network.BCRestResponse
import at.privatra.sdk.core.network.BCRestTemplate
import at.privatra.sdk.token.libraries.com.sjl.util.Foreground
import org.json.JSONObject
import java.io.DataInputStream
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArraySet
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * The token SDK's client of its payment backend, created by [BCTokenManager.Instance].
 *
 * Every backend call goes through [BCRestTemplate] to the base endpoint of the environment (or of [BCDomain.BCN]);
 * the paths and JSON bodies are the "Token backend contract" in the README. A wallet is registered with a key derived
 * from the PIN; unlocking sends that key again and gets a session, which authenticates the other calls until [lock].
 * Results are delivered on the main thread; a failed request reaches the callback as [BCTokenInternalException].
 */
internal class BCTokenManagerImpl : BCTokenManager {

    /**
     * Set true only at the end of initialize, once every lateinit field below is assigned. Methods
     * that touch those fields earlier throw UninitializedPropertyAccessException.
     */
    @JvmField
    var initialized = false

    private lateinit var context: Context
    private lateinit var environment: BCTokenManager.Environment
    private lateinit var domain: BCDomain
    private lateinit var randomMode: BCRandomMode
    private lateinit var restTemplate: BCRestTemplate
    private lateinit var store: TokenStore
    private lateinit var session: TokenSession
    /**
     * When it parses as an Int, it overrides the legal document's own version in
     * requiredLegalVersion.
     */
    private var requestedLegalTermsVersion: String? = null
    /**
     * Created lazily by fingerprint(). The callers that use ?. on it, resetWithoutNotification and
     * the stop methods, do nothing before its first use.
     */
    private var fingerprintManager: BCTokenFingerprintManager? = null
    /**
     * Every callback to the host app is posted here, so listeners run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Copy-on-write sets hold each listener at most once. Iteration in notifyReset and relay sees
     * a fixed snapshot, even if a callback unregisters itself meanwhile.
     */
    private val resetCallbacks = CopyOnWriteArraySet<BCTokenManager.BCTokenResetCallback>()
    private val paymentCallbacks = CopyOnWriteArraySet<BCTokenManager.BCTokenPaymentCallback>()
    private val loyaltyCallbacks = CopyOnWriteArraySet<BCTokenManager.BCTokenLoyalityCallback>()

    /** The session of the unlocked wallet; null while locked. */
    @Volatile
    private var sessionToken: String? = null

    /** The PIN-derived key of the unlocked wallet, kept for enabling biometrics and changing the PIN. */
    @Volatile
    private var walletKey: ByteArray? = null

    /**
     * Volatile because call reads it for Accept-Language from worker threads, such as reset's
     * background task, while setLanguages writes it.
     */
    @Volatile
    private var language = BCLanguage.EN

    /**
     * At most one push channel, tied to the current session. It is created only on the main thread
     * by connectPushChannel and dropped by lock.
     */
    private var webSocket: BCTokenWebSocketManager? = null

    /**
     * Read through store on each access, so it is valid only after initialize.
     */
    private val preferences get() = store.preferences

    fun initialize(
        context: Context,
        environment: BCTokenManager.Environment,
        resetCallback: BCTokenManager.BCTokenResetCallback,
        domain: BCDomain,
        requestedLegalTermsVersion: String?,
        randomMode: BCRandomMode
    ) {
        // The application context is kept so this long-lived object holds no Activity; the
        // fallback covers a context that returns none.
        this.context = context.applicationContext ?: context
        this.environment = environment
        this.domain = domain
        this.requestedLegalTermsVersion = requestedLegalTermsVersion
        this.randomMode = randomMode
        // The store must exist before session, which is built on it.
        store = TokenStore(TokenPreferences(this.context))
        session = TokenSession(store)
        // BCN takes its endpoint from the domain, BCE from the environment.
        val baseEndpoint = when (domain) {
            BCDomain.BCN -> domain.getBaseEndpoint(this.context, environment)
            BCDomain.BCE -> environment.getBaseEndpoint(this.context)
        }
        // The template environment is matched by constant name, so both enums must name their
        // constants alike or valueOf throws.
        restTemplate = BCRestTemplate.Builder.create(BCRestTemplate.Environment.valueOf(environment.name))
        restTemplate.setRootUrl(baseEndpoint)
        // Adds rather than replaces, so calling initialize again registers another reset listener.
        resetCallbacks.add(resetCallback)
        try {
            // The legal sync (BCLegalRepository) listens for the app coming to the foreground.
            Foreground.get(this.context)
        } catch (e: IllegalStateException) {
            // Only logged, so a failure here does not stop initialization.
            BCLog.e(TAG, "Failed to watch the foreground.", e)
        }
        initialized = true
    }

    override fun getEnvironment(): BCTokenManager.Environment = environment

    /**
     * Only the stored wallet id counts, so a locked but registered wallet is still SDK_REGISTERED.
     */
    override fun getState(): BCSdkState =
        if (preferences.getString(KEY_WALLET_ID) != null) BCSdkState.SDK_REGISTERED else BCSdkState.SDK_NEW

    /**
     * The language goes both into call's Accept-Language header and to an open push channel; a
     * channel opened later gets it in connectPushChannel.
     */
    override fun setLanguages(languages: List<BCLanguage>): LocaleListCompat {
        language = getCurrentLanguage(languages)
        webSocket?.setLanguage(language)
        return getCurrentLocaleList(languages)
    }

    /////////////////////////////////////////////////////////////////
    // Legal terms
    /////////////////////////////////////////////////////////////////

    /** The legal terms the user has still to accept, or null. */
    override fun getLegal(): BCLegal? =
        session.legal?.takeIf { preferences.getInt(KEY_LEGAL_ACCEPTED, 0) < requiredLegalVersion(it) }

    /**
     * Any exception from getInstance is logged and delivered to the callback as an error, so the
     * caller never sees it thrown.
     */
    override fun syncLegal(resultCallback: BCTokenManager.BCTokenResultCallback<BCLegal>) {
        val repository = try {
            BCLegalRepository.getInstance()
        } catch (e: Exception) {
            BCLog.e(TAG, e.message)
            CallbackHelper.deliverError(resultCallback)
            return
        }
        // The sync runs on the BCBackgroundTask pool.
        BCLegalRepositorySyncLegalRequest(resultCallback, repository).executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Stores the version required now, so getLegal returns null until a higher version is
     * required. Example: a requested version "3" stores 3 even if the document says 2. A later
     * document of version 4, with no requested version, makes the terms pending again. Without
     * session.legal nothing is stored.
     */
    override fun acceptLegalTerms() {
        val legal = session.legal ?: return
        preferences.putInt(KEY_LEGAL_ACCEPTED, requiredLegalVersion(legal))
    }

    override fun setCustomLegalProvider(customLegalProvider: BCCustomLegalProvider?) {
        BCLegalRepository.create(customLegalProvider, session, environment)
    }

    override fun getPrivacyUrl(): String? = session.legal?.dataPrivacyUrl

    /**
     * Runs a full syncLegal and hands on only the terms URL; errors pass through unchanged.
     */
    override fun requestTermsOfConditionsUrl(resultCallback: BCTokenManager.BCTokenResultCallback<String>) {
        syncLegal(object : BCTokenManager.BCTokenResultCallback<BCLegal> {
            override fun onResult(result: BCLegal) = resultCallback.onResult(result.termsAndConditionsUrl)
            override fun onError(exception: BCTokenException) = resultCallback.onError(exception)
        })
    }

    /**
     * Example: a requested "5" gives 5. A requested "v5", or none at all, falls back to the
     * document's version, because toIntOrNull yields null.
     */
    private fun requiredLegalVersion(legal: BCLegal) = requestedLegalTermsVersion?.toIntOrNull() ?: legal.version

    /////////////////////////////////////////////////////////////////
    // Wallet, PIN and biometrics
    /////////////////////////////////////////////////////////////////

    override fun reset() {
        // The token is copied first because resetWithoutNotification below clears sessionToken at
        // once, while the background delete still needs it.
        val token = sessionToken
        if (token != null) {
            // Deletes the wallet at the backend; the local data goes at once.
            object : BCBackgroundTask<Void, Void, Unit>() {
                override fun handleBackground(vararg params: Void?) {
                    // The token is passed explicitly, because by now lock has run and the default
                    // token would throw WALLET_LOCKED.
                    call(BCRestRequestMethod.DELETE, "wallet", token = token)
                }
                override fun handleResult(result: Unit?) {}
                /**
                 * A failed delete is only logged; the local reset has already happened.
                 */
                override fun handleError(error: Exception) = BCLog.e(TAG, "Failed to delete the wallet.", error)
            }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
        }
        // Local data goes without waiting for the backend, and listeners then learn of it on the
        // main thread.
        resetWithoutNotification()
        notifyReset()
    }

    override fun resetWithoutNotification() {
        // lock runs first, so the session, key and push channel are gone before the preferences
        // are cleared.
        lock()
        fingerprintManager?.clearFingerprintData()
        preferences.clear()
        session.legal = null
    }

    /**
     * Needs an unlocked wallet, because call's default token throws WALLET_LOCKED otherwise. Only
     * when the backend answers changed does the new key replace walletKey and the stored PIN
     * length change. With biometrics active, the biometric copy is also re-encrypted, so a later
     * biometric unlock sends the new key.
     */
    override fun changePin(oldPin: ByteArray, pin: ByteArray, skipKeyDerivation: Boolean, resultCallback: BCTokenManager.BCTokenResultCallback<Boolean>) {
        resultCallback.request {
            val salt = salt()
            // The stored flag wins over the argument, because derive must repeat the scheme used
            // at setup or the old key would not match; the argument counts only when nothing is
            // stored.
            val skip = preferences.getBoolean(KEY_SKIP_KEY_DERIVATION, skipKeyDerivation)
            val newKey = derive(pin, salt, skip)
            val answer = json(call(BCRestRequestMethod.POST, "wallet/pin",
                mapOf("old_pin_key" to encode(derive(oldPin, salt, skip)), "new_pin_key" to encode(newKey))))
            val changed = answer.optBoolean("changed")
            if (changed) {
                walletKey = newKey
                preferences.putInt(KEY_PIN_LENGTH, pin.size)
                if (isFingerprintActive()) fingerprint().encryptAndStoreData(newKey)
            }
            // The backend's attempt counters are stored whether or not the change succeeded.
            countUnlocks(answer)
            changed
        }
    }

    /**
     * These overloads fill the missing token and userSecret with null.
     */
    override fun setupPin(pin: ByteArray, targetUserId: String?, skipKeyDerivation: Boolean, resultCallback: BCTokenManager.BCTokenResultCallback<Boolean>) =
        setupPin(pin, targetUserId, null, skipKeyDerivation, null, resultCallback)

    override fun setupPin(pin: ByteArray, targetUserId: String?, token: String?, skipKeyDerivation: Boolean, resultCallback: BCTokenManager.BCTokenResultCallback<Boolean>) =
        setupPin(pin, targetUserId, token, skipKeyDerivation, null, resultCallback)

    /**
     * Each registration gets a fresh 16-byte salt. The salt, PIN length and derivation flag are
     * kept so unlockWithPin can derive the same key again. The flag is stored after register, so a
     * failed registration leaves it unchanged.
     */
    override fun setupPin(pin: ByteArray, targetUserId: String?, token: String?, skipKeyDerivation: Boolean, userSecret: ByteArray?, resultCallback: BCTokenManager.BCTokenResultCallback<Boolean>) {
        resultCallback.request {
            val salt = random(16)
            register(derive(pin, salt, skipKeyDerivation), salt, pin.size, targetUserId, token, userSecret)
            preferences.putBoolean(KEY_SKIP_KEY_DERIVATION, skipKeyDerivation)
            true
        }
    }

    /**
     * The key is 32 random bytes, and after registration only the biometric store persists it. The
     * PIN length is stored as 0.
     */
    override fun setupSDKWithBiometricsOnly(targetUserId: String?, resultCallback: BCTokenManager.BCTokenResultCallback<Boolean>) {
        resultCallback.request {
            val fingerprint = fingerprint()
            // Checked before any request, so no wallet is registered that biometrics could not
            // unlock.
            if (!fingerprint.isFingerprintAvailable) throw BCTokenFingerprintException("FINGERPRINT_NOT_AVAILABLE")
            val key = random(32)
            register(key, random(16), 0, targetUserId, null, null)
            fingerprint.encryptAndStoreData(key)
            true
        }
    }

    /** Registers a new wallet (POST wallets) and keeps it unlocked. */
    private fun register(key: ByteArray, salt: ByteArray, pinLength: Int, targetUserId: String?, token: String?, userSecret: ByteArray?) {
        // token = null: registration runs without a session. Null map values, such as a missing
        // token or user secret, are dropped by call.
        val answer = json(call(BCRestRequestMethod.POST, "wallets", mapOf(
            "pin_key" to encode(key),
            "target_user_id" to targetUserId,
            "token" to token,
            "user_secret" to userSecret?.let { encode(it) }
        ), token = null))
        preferences.putString(KEY_WALLET_ID, answer.getString("wallet_id"))
        preferences.putString(KEY_PRIVATRA_ID, answer.getString("privatra_id"))
        preferences.putString(KEY_USER_ID, token ?: targetUserId)
        preferences.putBytes(KEY_SALT, salt)
        preferences.putInt(KEY_PIN_LENGTH, pinLength)
        countUnlocks(answer)
        // Registration also unlocks: the answer's session opens the wallet with the key just sent.
        opened(answer.getString("session"), key)
    }

    /**
     * Only in-memory state is dropped. The registration in preferences stays, so unlockWithPin
     * works again afterwards.
     */
    override fun lock(): Boolean {
        sessionToken = null
        walletKey = null
        webSocket?.disconnect(false)
        webSocket = null
        return true
    }

    /**
     * Reflects only the local session field, which opened sets and lock clears.
     */
    override fun isUnlocked(): Boolean = sessionToken != null

    /**
     * Uses the stored salt and derivation flag; an unregistered SDK fails in salt() with
     * SDK_NOT_REGISTERED.
     */
    override fun unlockWithPin(pin: ByteArray, skipKeyDerivation: Boolean, resultCallback: BCTokenManager.BCTokenResultCallback<Boolean>) {
        resultCallback.request { unlock(derive(pin, salt(), preferences.getBoolean(KEY_SKIP_KEY_DERIVATION, skipKeyDerivation))) }
    }

    /**
     * Sends the wallet key to the backend (POST wallets/{id}/unlock). A wrong key counts as a failed unlock; when the
     * backend has blocked the wallet after the last allowed attempt, the SDK is reset.
     */
    private fun unlock(key: ByteArray): Boolean {
        // Checked before any request, so an unregistered SDK fails with SDK_NOT_REGISTERED.
        val walletId = preferences.getString(KEY_WALLET_ID) ?: throw BCTokenException("SDK_NOT_REGISTERED")
        // Sent without a session, since none exists while the wallet is locked.
        val answer = json(call(BCRestRequestMethod.POST, "wallets/$walletId/unlock", mapOf("pin_key" to encode(key)), token = null))
        // Counters are stored before the answer is judged, so getNumOfFailedUnlocks reflects this
        // attempt even when it failed.
        countUnlocks(answer)
        if (answer.optBoolean("unlocked")) {
            opened(answer.getString("session"), key)
            return true
        }
        // A blocked wallet is wiped locally and reset listeners are told, but the method still
        // returns false.
        if (answer.optBoolean("blocked")) {
            resetWithoutNotification()
            notifyReset()
        }
        return false
    }

    private fun countUnlocks(answer: JSONObject) {
        // Missing fields store 0 failed attempts and DEFAULT_MAX_UNLOCKS allowed attempts; an
        // answer without either stores 0 and 3.
        preferences.putInt(KEY_FAILED_UNLOCKS, answer.optInt("failed_unlocks"))
        preferences.putInt(KEY_MAX_UNLOCKS, answer.optInt("max_unlock_attempts", DEFAULT_MAX_UNLOCKS))
    }

    /** The wallet is open: keeps its session, fetches the UI settings and any loyalty notification, joins the push channel. */
    private fun opened(token: String, key: ByteArray) {
        // Session and key are set first, so the config and loyalty calls below are already
        // authenticated.
        sessionToken = token
        walletKey = key
        // Failures of these follow-up calls are only logged, so the unlock or registration still
        // succeeds.
        try {
            preferences.putString(KEY_UI_CONFIG, call(BCRestRequestMethod.GET, "config").responseBody)
            fetchLoyaltyNotification()
        } catch (e: Exception) {
            BCLog.e(TAG, "Failed to fetch the wallet settings.", e)
        }
        // Posted to the main thread. By the time it runs, the wallet may have been locked or
        // reopened, which connectPushChannel checks.
        mainHandler.post { connectPushChannel(token) }
    }

    private fun connectPushChannel(token: String) {
        // Skips a stale token from a locked or replaced session, and never opens a second channel.
        if (sessionToken != token || webSocket != null) return
        webSocket = BCTokenWebSocketManager.Builder.create(context, environment, null, domain,
            BCTokenWebSocketConfig(token), PaymentMessages()).also {
            it.setLanguage(language)
            it.connect()
        }
    }

    /**
     * Two modes, decided in startBiometrics and authenticated. With biometrics active, it unlocks
     * with the stored key. Otherwise it needs the unlocked wallet and stores that wallet's key.
     */
    @Suppress("DEPRECATION") // the fingerprint unlock is the platform's FingerprintManager
    override fun unlockWithFingerprint(fingerprintCallback: BCTokenManager.BCTokenFingerprintCallback) {
        val fingerprint = startBiometrics(fingerprintCallback) ?: return
        val fingerprints = context.getSystemService(FingerprintManager::class.java)
            ?: return fingerprintCallback.onUnlockError(BCTokenFingerprintException("FINGERPRINT_NOT_AVAILABLE"))
        val signal = CancellationSignal()
        // Kept on the fingerprint manager, which stopUnlockWithFingerprint asks to cancel.
        fingerprint.cancellationSignal = signal
        // There is no crypto object: the match only gates access, and the key comes from
        // decryptFingerprintData afterwards. Callbacks arrive on mainHandler.
        fingerprints.authenticate(null, signal, 0,
            object : FingerprintManager.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
                    // Cleared on success, since nothing is left to cancel.
                    fingerprint.cancellationSignal = null
                    authenticated(fingerprintCallback)
                }
                override fun onAuthenticationFailed() =
                    fingerprintCallback.onAuthenticationFailed(BCTokenFingerprintException("AUTHENTICATION_FAILED"))
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                    // cancelRequested, which startBiometrics resets, suppresses the error that
                    // follows a cancel the app asked for.
                    if (!fingerprint.cancelRequested) {
                        fingerprintCallback.onAuthenticationError(BCTokenFingerprintException(errorCode, errString.toString()))
                    }
                }
            }, mainHandler)
    }

    /**
     * Also used by stopUnlockWithBiometric; does nothing while no fingerprint manager exists yet.
     */
    override fun stopUnlockWithFingerprint() {
        fingerprintManager?.cancelAuthentication()
    }

    override fun unlockWithBiometric(fragmentActivity: FragmentActivity, biometricPromptInfo: BCBiometricPromptInfo, fingerprintCallback: BCTokenManager.BCTokenFingerprintCallback) {
        val fingerprint = startBiometrics(fingerprintCallback) ?: return
        // Callbacks run on the main executor, with the same success, failure and cancel handling
        // as the fingerprint path.
        val prompt = BiometricPrompt(fragmentActivity, ContextCompat.getMainExecutor(context), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                fingerprint.biometricPrompt = null
                authenticated(fingerprintCallback)
            }
            override fun onAuthenticationFailed() =
                fingerprintCallback.onAuthenticationFailed(BCTokenFingerprintException("AUTHENTICATION_FAILED"))
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                if (!fingerprint.cancelRequested) {
                    fingerprintCallback.onAuthenticationError(BCTokenFingerprintException(errorCode, errString.toString()))
                }
            }
        })
        // Stored before authenticate, so a stop request can already reach the prompt.
        fingerprint.biometricPrompt = prompt
        // BiometricPrompt requires the negative button text when device credentials are not
        // allowed, and build() throws without it.
        prompt.authenticate(BiometricPrompt.PromptInfo.Builder()
            .setTitle(biometricPromptInfo.title)
            .setSubtitle(biometricPromptInfo.subTitle)
            .setDescription(biometricPromptInfo.description)
            .setNegativeButtonText(biometricPromptInfo.negativeButtonText)
            .build())
    }

    override fun stopUnlockWithBiometric() {
        fingerprintManager?.cancelAuthentication()
    }

    /**
     * Checks that biometrics can unlock: they are available, and either active or to be turned on for the unlocked
     * wallet. Returns the fingerprint manager, or null after reporting the error.
     */
    private fun startBiometrics(callback: BCTokenManager.BCTokenFingerprintCallback): BCTokenFingerprintManager? {
        val fingerprint = fingerprint()
        // Example: biometrics available but not active, with the wallet locked, gives
        // WALLET_LOCKED, since there is no key yet to store. Available and active needs no
        // unlocked wallet.
        val error = when {
            !fingerprint.isFingerprintAvailable -> BCTokenFingerprintException("FINGERPRINT_NOT_AVAILABLE")
            !isFingerprintActive() && walletKey == null -> BCTokenException("WALLET_LOCKED")
            else -> null
        }
        if (error != null) {
            callback.onUnlockError(error)
            return null
        }
        // Any earlier authentication is cancelled first. The flag is cleared after that cancel, so
        // errors of the new authentication are reported.
        fingerprint.cancelAuthentication()
        fingerprint.cancelRequested = false
        return fingerprint
    }

    /** After a biometric authentication: unlocks with the stored key, or stores the key of the unlocked wallet. */
    private fun authenticated(callback: BCTokenManager.BCTokenFingerprintCallback) {
        // Success of the match is reported first; the unlock result follows once the backend
        // answers, or at once when enrolling.
        callback.onAuthenticationSucceeded()
        val fingerprint = fingerprint()
        val result = object : BCTokenManager.BCTokenResultCallback<Boolean> {
            override fun onResult(result: Boolean) = callback.onUnlockResult(result)
            override fun onError(exception: BCTokenException) = callback.onUnlockError(exception)
        }
        // When active, the stored key is decrypted and unlock runs with it, the same path as a PIN
        // unlock, counters and blocking included. Otherwise the unlocked wallet's key is stored,
        // and the result says whether biometrics are now active.
        if (isFingerprintActive()) {
            result.request {
                unlock(BCTokenFingerprintManager.decryptFingerprintData(fingerprint) ?: throw BCTokenFingerprintException("NO_FINGERPRINT_DATA"))
            }
        } else {
            // walletKey is null if the wallet was locked after startBiometrics checked it, and
            // then nothing is stored.
            walletKey?.let { fingerprint.encryptAndStoreData(it) }
            callback.onUnlockResult(isFingerprintActive())
        }
    }

    /**
     * Read under this literal key from the same store that BCTokenFingerprintManager is given;
     * preferences.clear in a reset removes it.
     */
    override fun isFingerprintActive(): Boolean = preferences.getBoolean("KEY_FINGERPRINT_ACTIVE", false)

    override fun isFingerprintAvailable(): Boolean = fingerprint().isFingerprintAvailable

    override fun deactivateFingerprint(): Boolean {
        fingerprint().clearFingerprintData()
        return true
    }

    /**
     * Created once and reused, so the cancellation state set for one authentication is seen by the
     * next call.
     */
    private fun fingerprint(): BCTokenFingerprintManager =
        fingerprintManager ?: BCTokenFingerprintManager(context, store).also { fingerprintManager = it }

    override fun getNumOfFailedUnlocks(): Int = preferences.getInt(KEY_FAILED_UNLOCKS, 0)

    /**
     * DEFAULT_MAX_UNLOCKS (3) until the backend has sent a value.
     */
    override fun getNumOfMaxUnlockAttempts(): Int = preferences.getInt(KEY_MAX_UNLOCKS, DEFAULT_MAX_UNLOCKS)

    /**
     * 0 before registration and for a biometrics-only wallet.
     */
    override fun getPinLength(): Int = preferences.getInt(KEY_PIN_LENGTH, 0)

    override fun getPrivaTraID(): String? = preferences.getString(KEY_PRIVATRA_ID)

    override fun getActiveUserId(): String? = preferences.getString(KEY_USER_ID)

    /////////////////////////////////////////////////////////////////
    // Cards
    /////////////////////////////////////////////////////////////////

    /** Returns the offline cards at once; the callback, if any, gets the cards fetched from the backend. */
    override fun getCards(resultCallback: BCTokenManager.BCTokenResultCallback<List<BCCard>>?): List<BCCard> {
        // The backend list replaces the stored cards in full, as raw JSON, and then any loyalty
        // notification is fetched. A failure of that fetch fails the callback, although the cards
        // are already stored.
        resultCallback?.request {
            val cards = BCTokenJsonUtil.parseJsonArray(BCTokenDtoCard::class.java, call(BCRestRequestMethod.GET, "cards").responseBody)
            preferences.putString(KEY_CARDS, BCTokenJsonUtil.toJsonArray(cards))
            fetchLoyaltyNotification()
            cards.map { it.card }
        }
        return getOfflineCards()
    }

    /**
     * Parsed from the stored JSON on every call; empty before the first successful getCards.
     */
    override fun getOfflineCards(): List<BCCard> =
        preferences.getString(KEY_CARDS)?.let { cards -> BCTokenJsonUtil.parseJsonArray(BCTokenDtoCard::class.java, cards).map { it.card } }
            ?: emptyList()

    /** Returns the offline card at once; the callback, if any, gets the card fetched from the backend. */
    override fun getCardDetail(cardId: String, cardDetailCallback: BCTokenManager.BCTokenResultCallback<BCCard>?): BCCard? {
        cardDetailCallback?.request {
            // The fresh card is not written back to the offline list.
            BCTokenDtoCard().apply { fromJson(json(call(BCRestRequestMethod.GET, "cards/$cardId"))) }.card
        }
        // Matches by reference, not by the card's id field.
        return getOfflineCards().firstOrNull { it.reference == cardId }
    }

    override fun hasOnboardedCards(token: String?, onboardingCallback: BCTokenManager.BCTokenResultCallback<Boolean>) {
        onboardingCallback.request {
            // Runs without a session, so it works before registration; a null token is left out of
            // the query.
            json(call(BCRestRequestMethod.GET, "onboarding-status", mapOf("token" to token), token = null)).getBoolean("onboarded")
        }
    }

    override fun getLastCardIndex(): Int = preferences.getInt(KEY_CARD_INDEX, 0)

    /**
     * Persisted, so getLastCardIndex returns it after a restart.
     */
    override fun setCardIndex(index: Int) = preferences.putInt(KEY_CARD_INDEX, index)

    override fun removeCard(cardIdentifier: String, resultCallback: BCTokenManager.BCTokenResultCallback<Boolean>) {
        resultCallback.request {
            // The local list changes only after the backend delete succeeds; an HTTP error leaves
            // it untouched.
            call(BCRestRequestMethod.DELETE, "cards/$cardIdentifier")
            val cards = preferences.getString(KEY_CARDS)?.let { BCTokenJsonUtil.parseJsonArray(BCTokenDtoCard::class.java, it) }
            if (cards != null) {
                // Removes every stored card with that reference, which may be none.
                cards.removeAll { it.card.reference == cardIdentifier }
                preferences.putString(KEY_CARDS, BCTokenJsonUtil.toJsonArray(cards))
            }
            true
        }
    }

    /** Returns the last barcode of the card at once (null if none); the callback gets a new one from the backend. */
    override fun requestBarcodeForCard(cardIdentifier: String, resultCallback: BCTokenManager.BCTokenResultCallback<BCBarcode>): String? {
        // Read before the request starts, so the returned value is the previous barcode, not the
        // one being fetched.
        val barcodes = JSONObject(preferences.getString(KEY_BARCODES) ?: "{}")
        resultCallback.request {
            val answer = json(call(BCRestRequestMethod.POST, "cards/$cardIdentifier/barcode"))
            val barcode = BCBarcode(answer.getString("online_long_code"), answer.getNullableString("short_code"),
                answer.getNullableString("portal_url"), answer.optInt("unread_messages"))
            // Re-reads inside the lock, so two fetches for different cards do not overwrite each
            // other's entries. Only the long code is kept.
            synchronized(this) {
                val stored = JSONObject(preferences.getString(KEY_BARCODES) ?: "{}")
                preferences.putString(KEY_BARCODES, stored.put(cardIdentifier, barcode.onlineLongCode).toString())
            }
            barcode
        }
        return barcodes.getNullableString(cardIdentifier)
    }

    override fun postQRCode(payload: String, resultCallback: BCTokenManager.BCTokenResultCallback<BCTokenQRCodeResponse>) =
        postQRCode(mapOf("payload" to payload), resultCallback)

    override fun postQRCode(payload: String, cardIdentifier: String?, resultCallback: BCTokenManager.BCTokenResultCallback<BCTokenQRCodeResponse>) =
        postQRCode(mapOf("payload" to payload, "card" to cardIdentifier), resultCallback)

    override fun postQRCode(payload: String, lat: String?, lng: String?, resultCallback: BCTokenManager.BCTokenResultCallback<BCTokenQRCodeResponse>) =
        postQRCode(mapOf("payload" to payload, "lat" to lat, "lng" to lng), resultCallback)

    /**
     * Null location or card values are dropped by call, so a body may hold only the payload.
     */
    private fun postQRCode(params: Map<String, Any?>, resultCallback: BCTokenManager.BCTokenResultCallback<BCTokenQRCodeResponse>) {
        resultCallback.request { BCTokenQRCodeResponse(call(BCRestRequestMethod.POST, "qr", params)) }
    }

    override fun requestCardMenus(resultCallback: BCTokenManager.BCTokenResultCallback<BCCardMenu>) {
        resultCallback.request { cardMenu(call(BCRestRequestMethod.GET, "menus")).sortByCards(getOfflineCards()) }
    }

    override fun requestCardMenuItemsForCard(cardIdentifier: String, resultCallback: BCTokenManager.BCTokenResultCallback<BCCardMenu>) {
        resultCallback.request { cardMenu(call(BCRestRequestMethod.GET, "cards/$cardIdentifier/menu")) }
    }

    /** Reads a menu: each section's items in their "items_order"; an item with a URL opens it, the others inform. */
    private fun cardMenu(response: BCRestResponse): BCCardMenu {
        // A null parse result ends the request as NO_MENU.
        val menu = BCTokenDtoCardMenu.fromJson(response.responseBody) ?: throw BCTokenException("NO_MENU")
        // Example: itemsOrder ["b","x","a"] with items b and a gives b, then a. "x" has no item
        // and is skipped, and items missing from the order are left out.
        fun section(dto: BCTokenDtoCardMenuSection) = BCCardMenuSection(
            dto.contractId, dto.label, dto.iconUrl,
            dto.itemsOrder.orEmpty().mapNotNull { dto.items?.get(it) }.map { item ->
                BCCardMenuSectionItem(item.iconUrl, item.menuItemUrl, item.label, item.value,
                    if (item.menuItemUrl != null) BCCardMenuItemType.URL else BCCardMenuItemType.INFO)
            })
        // Either part is null when the answer has none.
        return BCCardMenu(menu.walletSection?.let { section(it) }, menu.cardSection?.map { section(it) })
    }

    override fun getRetailerDetail(cardIdentifier: String, resultCallback: BCTokenManager.BCTokenResultCallback<BCRetailer>) {
        resultCallback.request {
            val answer = json(call(BCRestRequestMethod.GET, "cards/$cardIdentifier/retailer"))
            BCRetailer(answer.getNullableString("name"), answer.getNullableString("reference"), answer.getNullableString("country"),
                answer.getNullableString("logo_url"), answer.getNullableString("contract_id"))
        }
    }

    /////////////////////////////////////////////////////////////////
    // Web pages and tokens
    /////////////////////////////////////////////////////////////////

    override fun requestOnboardingUrl(clientToken: String?, resultCallback: BCTokenManager.BCTokenResultCallback<String>) =
        requestUrl("onboarding", mapOf("client_token" to clientToken), resultCallback)

    override fun getNewCardUrl(resultCallback: BCTokenManager.BCTokenResultCallback<String>) = requestUrl("new-card", emptyMap(), resultCallback)

    /**
     * The deep link defaults to NONE's value; a null card or claim token is dropped.
     */
    override fun requestPortalUrlForCard(cardIdentifier: String?, loyaltyClaimToken: String?, deepLink: BCPortalDeepLink?, resultCallback: BCTokenManager.BCTokenResultCallback<String>) =
        requestUrl("portal", mapOf("card" to cardIdentifier, "claim_token" to loyaltyClaimToken,
            "deep_link" to (deepLink ?: BCPortalDeepLink.NONE).portalDeepLink), resultCallback)

    override fun getPortalUrl(resultCallback: BCTokenManager.BCTokenResultCallback<String>) = requestUrl("portal", emptyMap(), resultCallback)

    override fun requestDiscoverViewUrl(resultCallback: BCTokenManager.BCTokenResultCallback<String>) = requestUrl("discover", emptyMap(), resultCallback)

    override fun requestTimelineViewUrl(resultCallback: BCTokenManager.BCTokenResultCallback<String>) = requestUrl("timeline", emptyMap(), resultCallback)

    override fun getBottomSheetWebViewUrl(resultCallback: BCTokenManager.BCTokenResultCallback<String>) = requestUrl("bottom-sheet", emptyMap(), resultCallback)

    override fun requestVasPaymentSuccessUrl(resultCallback: BCTokenManager.BCTokenResultCallback<String>) =
        requestUrl("vas-payment-success", emptyMap(), resultCallback)

    /** Asks the backend for the address of one of its web pages (POST urls/{page}). */
    private fun requestUrl(page: String, params: Map<String, Any?>, resultCallback: BCTokenManager.BCTokenResultCallback<String>) {
        // Needs a session. A missing "url" in the answer throws and reaches the callback as an
        // error.
        resultCallback.request { json(call(BCRestRequestMethod.POST, "urls/$page", params)).getString("url") }
    }

    override fun requestLoyaltyClaimToken(resultCallback: BCTokenManager.BCTokenResultCallback<String>) {
        resultCallback.request { BCTokenDtoLoyaltyClaimToken(call(BCRestRequestMethod.POST, "loyalty/claim-token")).loyaltyClaimToken }
    }

    override fun requestCardRequestToken(resultCallback: BCTokenManager.BCTokenResultCallback<String>) {
        resultCallback.request { BCTokenDtoCardRequestToken(call(BCRestRequestMethod.POST, "card-request-token")).cardRequestToken }
    }

    /////////////////////////////////////////////////////////////////
    // Tutorial and UI settings
    /////////////////////////////////////////////////////////////////

    override fun requestTutorial(resultCallback: BCTokenManager.BCTokenResultCallback<BCTutorial>) {
        resultCallback.request {
            // Fetched without a session, so it works before registration.
            val tutorial = json(call(BCRestRequestMethod.GET, "tutorial", token = null))
            // Color.parseColor throws on a color text it does not know, which fails the whole
            // tutorial.
            fun JSONObject.color(name: String) = getNullableString(name)?.let { Color.parseColor(it) }
            fun JSONObject.button(name: String) = optJSONObject(name)?.let {
                BCTutorialPageButton(it.getString("title"), it.color("font_color"), it.color("background_color"),
                    it.getNullableString("action")?.let { action -> BCTutorialButtonAction.valueOf(action) }, it.getNullableString("url"))
            }
            val pages = tutorial.getJSONArray("pages")
            // Pages keep the order of the array.
            BCTutorial((0 until pages.length()).map { pages.getJSONObject(it) }.map {
                BCTutorialPage(it.getNullableString("image_url"), it.getNullableString("title"), it.color("title_color"),
                    it.getNullableString("message"), it.color("font_color"), it.button("primary_button"), it.button("secondary_button"))
            }, tutorial.color("pagination_primary_color"), tutorial.color("pagination_secondary_color"))
        }
    }

    /** The UI settings fetched when the wallet was last opened; null before that. */
    override fun getUiSdkConfig(): BCUiSdkConfig? = uiConfig()?.let {
        // vas_view defaults to true, the camera button flag to false.
        BCUiSdkConfig(it.optBoolean("card_header_camera_button"), it.optBoolean("vas_view", true))
    }

    override fun isShowCardSettings(): Boolean = uiConfig()?.optBoolean("show_card_settings") ?: false

    override fun isShowDefaultCard(): Boolean = uiConfig()?.optBoolean("show_default_card") ?: false

    override fun isEnableExtendedCustomTextProvider(): Boolean = uiConfig()?.optBoolean("extended_custom_text_provider") ?: false

    /**
     * Parsed afresh on each read; null until opened has stored a config, and again after a reset.
     */
    private fun uiConfig() = preferences.getString(KEY_UI_CONFIG)?.let { JSONObject(it) }

    /////////////////////////////////////////////////////////////////
    // Payments and notifications
    /////////////////////////////////////////////////////////////////

    override fun approveMerchantTokenRequest(messageId: Long, resultCallback: BCTokenManager.BCTokenResultCallback<Boolean>) =
        settle("merchant-tokens/$messageId/approve", emptyMap(), resultCallback)

    override fun cancelMerchantTokenRequest(messageId: Long, resultCallback: BCTokenManager.BCTokenResultCallback<Boolean>) =
        settle("merchant-tokens/$messageId/cancel", emptyMap(), resultCallback)

    /**
     * Example: a null offset and timeDiff 0 send only {"time_diff":0}, because call drops null
     * values.
     */
    override fun approvePayment(messageId: Long, offset: String?, timeDiff: Int, resultCallback: BCTokenManager.BCTokenResultCallback<Boolean>) =
        settle("payments/$messageId/approve", mapOf("offset" to offset, "time_diff" to timeDiff), resultCallback)

    /** The UI approves a shop's m-commerce barcode request with it: (the barcode shown, the link's mcomToken). */
    override fun approvePayment(merchantToken: String, trxId: String?, resultCallback: BCTokenManager.BCTokenApproveResultCallback) {
        // Turns the Unit result into the two-argument callback, handing back the merchant token
        // and trxId the caller passed.
        object : BCTokenManager.BCTokenResultCallback<Unit> {
            override fun onResult(result: Unit) = resultCallback.onResult(merchantToken, trxId)
            override fun onError(exception: BCTokenException) = resultCallback.onError(exception)
        }.request {
            // A null trxId is dropped from the body.
            call(BCRestRequestMethod.POST, "mcommerce/approve", mapOf("barcode" to merchantToken, "mcom_token" to trxId))
            Unit
        }
    }

    override fun cancelPayment(messageId: Long, offset: String?, resultCallback: BCTokenManager.BCTokenResultCallback<Boolean>) =
        settle("payments/$messageId/cancel", mapOf("offset" to offset), resultCallback)

    override fun acknowledgeNotification(messageId: Long, acknowledgeType: BCAcknowledgeType, resultCallback: BCTokenManager.BCTokenResultCallback<Boolean>) =
        settle("notifications/$messageId/acknowledge", mapOf("type" to acknowledgeType.value), resultCallback)

    /**
     * Any 2xx answer counts as done and gives true; the body is ignored.
     */
    private fun settle(path: String, params: Map<String, Any?>, resultCallback: BCTokenManager.BCTokenResultCallback<Boolean>) {
        resultCallback.request {
            call(BCRestRequestMethod.POST, path, params)
            true
        }
    }

    /**
     * A callback already registered is not added twice.
     */
    override fun setPaymentCallback(paymentCallback: BCTokenManager.BCTokenPaymentCallback) {
        paymentCallbacks.add(paymentCallback)
    }

    override fun unregisterPaymentCallback(paymentCallback: BCTokenManager.BCTokenPaymentCallback) {
        paymentCallbacks.remove(paymentCallback)
    }

    override fun setResetCallback(resetCallback: BCTokenManager.BCTokenResetCallback) {
        resetCallbacks.add(resetCallback)
    }

    override fun unregisterResetCallback(resetCallback: BCTokenManager.BCTokenResetCallback) {
        resetCallbacks.remove(resetCallback)
    }

    /**
     * Posted so listeners run on the main thread, even when the reset came from an unlock on a
     * worker thread.
     */
    private fun notifyReset() = mainHandler.post { resetCallbacks.forEach { it.onReset() } }

    /**
     * Hands the messages of the push channel to the payment callbacks on the main thread. A payment's or merchant
     * token's message id is its numeric transaction (token) id, and its payment reference the reference of the card
     * charged. A settled payment is reported as (id, amount, currency, venue, merchant), a failed one as
     * (id, 0, null, reason, merchant).
     */
    private inner class PaymentMessages : BCTokenWebSocketManager.BCTokenWebSocketPaymentCallback {
        private fun relay(block: (BCTokenManager.BCTokenPaymentCallback) -> Unit) {
            // Each push message is posted to the main thread and handed to every registered
            // payment callback.
            mainHandler.post { paymentCallbacks.forEach(block) }
        }

        /**
         * The token id is passed both as text and, through toLong, as the Long message id.
         */
        override fun onRequestMerchantTokenConfirmation(tokenId: String, expiryTimestamp: Long, merchantName: String?, tokenPermissions: BCPaymentRequest) =
            relay { it.onRequestMerchantTokenConfirmation(tokenId, tokenId.toLong(), merchantName, tokenPermissions.amount,
                tokenPermissions.reference, tokenPermissions.offset, tokenPermissions.currency) }

        override fun onRequestPaymentConfirmation(transactionID: String, timestampMillis: Long, paymentRequest: BCPaymentRequest, transactionType: BCTransactionType?) =
            relay { it.onRequestPaymentConfirmation(transactionID, transactionID.toLong(), paymentRequest.currencySupported, paymentRequest.amount,
                paymentRequest.reference, paymentRequest.receiver, paymentRequest.currency, paymentRequest.fractionalDisplayPreferred,
                paymentRequest.denominators, transactionType) }

        override fun onMerchantTokenUpdate(merchantTokenMessage: BCMerchantTokenMessage) = relay { it.onMerchantTokenUpdate(merchantTokenMessage) }

        override fun onTokenBurned(merchantTokenId: String, updatingSelectedToken: Boolean) = relay { it.onTokenBurned(merchantTokenId, updatingSelectedToken) }

        /**
         * statusCode and venueName are not passed on.
         */
        override fun onPaymentDidFail(messageId: String, statusCode: Int, statusDescription: String?, merchantName: String?, venueName: String?) =
            relay { it.onPaymentDidFail(messageId, 0, null, statusDescription, merchantName) }

        /**
         * venueName comes before merchantName here, the reverse of the channel callback's order.
         */
        override fun onPaymentDidSucceed(messageId: String, amount: Int, currency: String?, merchantName: String?, venueName: String?) =
            relay { it.onPaymentDidSucceed(messageId, amount, currency, venueName, merchantName) }

        /**
         * Fetches at once instead of posting. Failures are only logged, so no exception escapes
         * into the push channel.
         */
        override fun onReceiveLoyaltyNotification() {
            try {
                fetchLoyaltyNotification()
            } catch (e: Exception) {
                BCLog.e(TAG, "Failed to fetch the loyalty notification.", e)
            }
        }

        /**
         * notificationId is not passed on.
         */
        override fun onReceiveNotification(notificationId: String, timestampMillis: Long, notification: BCNotification) =
            relay { it.onReceiveNotification(notification.title, timestampMillis, notification.text, notification.disclaimer, notification.type) }
    }

    /////////////////////////////////////////////////////////////////
    // Loyalty notifications
    /////////////////////////////////////////////////////////////////

    override fun setLoyalityCallback(loyaltyCallback: BCTokenManager.BCTokenLoyalityCallback) {
        loyaltyCallbacks.add(loyaltyCallback)
    }

    override fun unregisterLoyaltyCallback(loyaltyCallback: BCTokenManager.BCTokenLoyalityCallback) {
        loyaltyCallbacks.remove(loyaltyCallback)
    }

    /** Fetches the wallet's pending loyalty notification (GET loyalty, 204 when none), keeps it and tells the listeners. */
    private fun fetchLoyaltyNotification() {
        // Needs an unlocked wallet. opened and the push handler catch its failures, while in
        // getCards a failure ends the whole request.
        val body = call(BCRestRequestMethod.GET, "loyalty").responseBody
        if (body.isNullOrEmpty()) return
        // A new notification is stored with KEY_FETCHED_ENTRIES at 0 and overwrites any kept one.
        val notification = BCLoyaltyNotification(JSONObject(body).put(BCLoyaltyNotification.KEY_FETCHED_ENTRIES, 0))
        preferences.putString(KEY_LOYALTY, notification.toJson().toString())
        mainHandler.post { loyaltyCallbacks.forEach { it.onReceiveLoyaltyNotification() } }
    }

    /** The kept loyalty notification, counted as shown once more; null (and dropped) once it has expired. */
    @Synchronized
    override fun getValidatedLoyaltyNotification(): BCLoyaltyNotification? {
        // Synchronized, so two readers cannot both read the old count and write back the same
        // incremented value.
        val notification = preferences.getString(KEY_LOYALTY)?.let { BCLoyaltyNotification(JSONObject(it)) } ?: return null
        if (notification.isExpired) {
            clearLoyaltyNotification()
            return null
        }
        // Each successful read is counted and saved at once.
        notification.incrementFechted()
        preferences.putString(KEY_LOYALTY, notification.toJson().toString())
        return notification
    }

    override fun clearLoyaltyNotification() {
        // Removes only the loyalty entry, through the raw SharedPreferences.
        preferences.sharedPreferences.edit().remove(KEY_LOYALTY).apply()
    }

    /////////////////////////////////////////////////////////////////
    // Backend access
    /////////////////////////////////////////////////////////////////

    /**
     * One backend request, authenticated with the wallet session unless [token] is null. GET and DELETE send the
     * params in the URL, the others as a JSON body; an answer outside 2xx throws BCRestHttpRequestException.
     */
    private fun call(method: BCRestRequestMethod, path: String, params: Map<String, Any?> = emptyMap(),
                     token: String? = sessionToken ?: throw BCTokenException("WALLET_LOCKED")): BCRestResponse {
        // The default token is evaluated on each call. A locked wallet throws WALLET_LOCKED before
        // any request, while an explicit null sends no Authorization header. Accept-Language
        // carries the language code of the chosen locale.
        val headers = linkedMapOf("Accept-Language" to language.locale.language)
        if (token != null) headers["Authorization"] = "Bearer $token"
        val values = LinkedHashMap<String, Any>()
        // Null values are dropped, so optional fields are left out rather than sent. An all-null
        // map becomes null params, which sends neither body nor query.
        params.forEach { (key, value) -> if (value != null) values[key] = value }
        val request = BCRestRequest(path, method, headers, values.takeIf { it.isNotEmpty() })
        // GET and DELETE go through requestSyncUseUrlParams, everything else through requestSync,
        // where POST and PUT carry JSON. Both block, and Android forbids network calls on the main
        // thread.
        return if (method == BCRestRequestMethod.GET || method == BCRestRequestMethod.DELETE) {
            restTemplate.requestSyncUseUrlParams(request)
        } else {
            restTemplate.requestSync(request)
        }
    }

    /**
     * A body that is not a JSON object throws, which ends the request as an error.
     */
    private fun json(response: BCRestResponse) = JSONObject(response.responseBody)

    /**
     * Only register stores the salt, so without one the SDK counts as not registered.
     */
    private fun salt(): ByteArray = preferences.getBytes(KEY_SALT) ?: throw BCTokenException("SDK_NOT_REGISTERED")

    /** Reads random bytes from the device's random source ([BCRandomMode]). */
    private fun random(size: Int): ByteArray = ByteArray(size).also { bytes ->
        DataInputStream(FileInputStream(randomMode.filePath)).use { it.readFully(bytes) }
    }

    /**
     * The wallet key of a PIN: PBKDF2 over the salted PIN, or one salted SHA-256 when the derivation is skipped. A
     * wallet keeps the derivation that setupPin chose: the UI passes its biometrics setting as the flag, which the
     * user may change later.
     */
    private fun derive(pin: ByteArray, salt: ByteArray, skipKeyDerivation: Boolean): ByteArray =
        if (skipKeyDerivation) {
            // Example: skipping gives the SHA-256 of the salt followed by the PIN, 32 bytes.
            MessageDigest.getInstance("SHA-256").run {
                update(salt)
                digest(pin)
            }
        } else {
            // The mask turns each PIN byte into one char from 0 to 255, so a byte of -1 becomes
            // 255 rather than a negative code.
            val chars = CharArray(pin.size) { (pin[it].toInt() and 0xff).toChar() }
            // 10000 rounds with a 256-bit output give a 32-byte key, the same length as the hashed
            // path and the biometrics-only random key.
            SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(PBEKeySpec(chars, salt, PBKDF2_ROUNDS, 256)).encoded
        }

    /**
     * NO_WRAP keeps the Base64 text on one line inside the JSON.
     */
    private fun encode(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    companion object {
        private const val TAG = "BCTokenManager"
        // Used until the backend reports max_unlock_attempts.
        private const val DEFAULT_MAX_UNLOCKS = 3
        private const val PBKDF2_ROUNDS = 10000
        // These strings are the stored preference keys, so renaming one loses that value on
        // existing installs.
        private const val KEY_WALLET_ID = "KEY_WALLET_ID"
        private const val KEY_PRIVATRA_ID = "KEY_PRIVATRA_ID"
        private const val KEY_USER_ID = "KEY_USER_ID"
        private const val KEY_SALT = "KEY_SALT"
        private const val KEY_PIN_LENGTH = "KEY_PIN_LENGTH"
        private const val KEY_SKIP_KEY_DERIVATION = "KEY_SKIP_KEY_DERIVATION"
        private const val KEY_FAILED_UNLOCKS = "KEY_FAILED_UNLOCKS"
        private const val KEY_MAX_UNLOCKS = "KEY_MAX_UNLOCKS"
        private const val KEY_LEGAL_ACCEPTED = "KEY_LEGAL_ACCEPTED"
        private const val KEY_CARDS = "KEY_CARDS"
        private const val KEY_CARD_INDEX = "KEY_CARD_INDEX"
        private const val KEY_BARCODES = "KEY_BARCODES"
        private const val KEY_UI_CONFIG = "KEY_UI_CONFIG"
        private const val KEY_LOYALTY = "KEY_LOYALTY"
    }
}
