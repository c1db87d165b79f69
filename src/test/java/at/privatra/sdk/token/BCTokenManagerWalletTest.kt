/*
 * Robolectric tests of the wallet's lifecycle on the token manager: the singleton and its
 * environment, the endpoint of each domain, PIN setup, locking, unlocking, PIN change, the limit
 * on failed unlocks, reset, and fingerprint unlock. Each test builds its manager through the
 * shared support helpers and waits for answers with await or idleUntil, both of which pump the
 * main looper. countResets and unlockWithFingerprint turn callback interfaces into values that the
 * assertions can read.
 */
package at.privatra.sdk.token

import android.hardware.biometrics.BiometricManager
import android.hardware.fingerprint.FingerprintManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowFingerprintManager
import stub.keystore.AndroidKeyStoreStub

/** Start, PIN, biometrics. */
@RunWith(RobolectricTestRunner::class)
class BCTokenManagerWalletTest {

    @Test
    fun initMakesTheSdkAvailableInItsEnvironment() {
        // With the singleton cleared there is nothing for get() to return, so it must throw until
        // init runs again.
        BCTokenManager.Instance.instance = null
        assertThrows(BCTokenSDKNotInitializedException::class.java) { BCTokenManager.Instance.get() }

        val tm = initTokenManager()
        assertSame(tm, BCTokenManager.Instance.get())
        assertEquals(BCTokenManager.Environment.SANDBOX, tm.environment)
        assertEquals(BCSdkState.SDK_NEW, tm.state)
        // For the list [DE, EN], the first Locale returned has the language "en".
        assertEquals("en", tm.setLanguages(listOf(BCLanguage.DE, BCLanguage.EN))[0]!!.language)
    }

    @Test
    fun eachDomainHasItsOwnBaseEndpoint() {
        val context = RuntimeEnvironment.getApplication()
        val sandbox = BCTokenManager.Environment.SANDBOX
        // The BCE domain uses the environment's own base endpoint, while BCN has an endpoint of
        // its own that ends in /bcn/api/.
        assertEquals(sandbox.getBaseEndpoint(context), BCDomain.BCE.getBaseEndpoint(context, sandbox))
        assertTrue(BCDomain.BCN.getBaseEndpoint(context, sandbox).endsWith("/bcn/api/"))
    }

    @Test
    fun pinRegistersTheWalletUnlocksItAndIsChanged() {
        val tm = registeredTokenManager()
        assertEquals(BCSdkState.SDK_REGISTERED, tm.state)
        assertTrue(tm.isUnlocked)
        // The length matches the four-byte PIN "1234" that registeredTokenManager set up.
        assertEquals(4, tm.pinLength)
        assertEquals("user-1", tm.activeUserId)
        assertTrue(tm.privaTraID.startsWith("PT-"))

        tm.lock()
        assertFalse(tm.isUnlocked)
        assertTrue(await { tm.unlockWithPin(PIN, false, it) })
        assertTrue(await { tm.changePin(PIN, "9876".toByteArray(), false, it) })
        tm.lock()
        // After the change the old PIN is refused with a false result, not an error, and the
        // refusal counts as one failed unlock.
        assertFalse(await { tm.unlockWithPin(PIN, false, it) })
        assertEquals(1, tm.numOfFailedUnlocks)
        assertFalse(tm.isUnlocked)
        assertTrue(await { tm.unlockWithPin("9876".toByteArray(), false, it) })
        // A successful unlock sets the failure count back to 0.
        assertEquals(0, tm.numOfFailedUnlocks)
    }

    @Test
    fun aWalletSetUpWithBiometricsUnlocksWithItsPinOnceBiometricsAreOff() {
        val tm = initTokenManager()
        // The PIN is set up with the biometric flag on, while this test configures no biometric
        // shadow; unlocking with the PIN and changing it must still succeed.
        assertTrue(await { tm.setupPin(PIN, "host.example", "user-1", true, it) })
        tm.lock()
        assertTrue(await { tm.unlockWithPin(PIN, false, it) })
        assertTrue(await { tm.changePin(PIN, "9876".toByteArray(), false, it) })
    }

    @Test
    fun theLastWrongPinBlocksTheWalletAndResetsTheSdk() {
        val tm = registeredTokenManager()
        val resets = countResets(tm)
        tm.lock()
        // Every one of the numOfMaxUnlockAttempts tries with "0000" answers false; the last one
        // blocks the wallet.
        repeat(tm.numOfMaxUnlockAttempts) { assertFalse(await { tm.unlockWithPin("0000".toByteArray(), false, it) }) }
        // The reset is reported asynchronously, so the test pumps the looper until the callback
        // has counted it once.
        idleUntil { resets() == 1 }
        assertEquals(BCSdkState.SDK_NEW, tm.state)
    }

    @Test
    fun resetDeletesTheWalletHereAndAtTheBackend() {
        val tm = registeredTokenManager("user-9")
        onboardCard(tm, "Groceries")
        assertTrue(await { tm.hasOnboardedCards("user-9", it) })
        val resets = countResets(tm)
        tm.reset()
        // State and offline cards are already cleared when reset() returns; the deletion at the
        // backend is checked below.
        assertEquals(BCSdkState.SDK_NEW, tm.state)
        assertTrue(tm.offlineCards.isEmpty())
        // Each check sends a fresh hasOnboardedCards request through await, which pumps the looper
        // itself, until the backend no longer knows the user and the reset callback has fired
        // once.
        idleUntil { resets() == 1 && !await { tm.hasOnboardedCards("user-9", it) } }
    }

    @Test
    fun fingerprintIsTurnedOnWhileUnlockedThenUnlocks() {
        // The keystore stub is installed before the manager is created.
        AndroidKeyStoreStub.install()
        val context = RuntimeEnvironment.getApplication()
        // The biometric manager reports that it can authenticate, and the fingerprint manager
        // reports hardware with one enrolled fingerprint.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val fingerprints = Shadow.extract<ShadowFingerprintManager>(context.getSystemService(FingerprintManager::class.java))
        fingerprints.setIsHardwareDetected(true)
        fingerprints.setDefaultFingerprints(1)
        val tm = registeredTokenManager()

        // The manager is still unlocked after registration, so this first fingerprint
        // authentication turns fingerprint unlock on; after lock() the same path unlocks.
        assertTrue(unlockWithFingerprint(tm) { fingerprints.authenticationSucceeds() })
        assertTrue(tm.isFingerprintActive)
        tm.lock()
        assertTrue(unlockWithFingerprint(tm) { fingerprints.authenticationSucceeds() })
        assertTrue(tm.isUnlocked)
    }

    /** Counts the resets the SDK reports to the app. */
    private fun countResets(tm: BCTokenManager): () -> Int {
        // The counter is captured by the callback and by the returned lambda, so the caller always
        // reads the current count.
        var resets = 0
        tm.setResetCallback(object : BCTokenManager.BCTokenResetCallback {
            override fun onReset() { resets++ }
            override fun onResetInvalidKeystore() {}
            override fun onError(exception: BCTokenException) {}
        })
        // The lambda returns the number of onReset calls so far; invalid-keystore resets and
        // errors are not counted.
        return { resets }
    }

    private fun unlockWithFingerprint(tm: BCTokenManager, touch: () -> Unit): Boolean {
        // Holds either the Boolean from onUnlockResult or the exception from a failure callback;
        // the cast at the end then throws ClassCastException, which fails the test.
        var result: Any? = null
        tm.unlockWithFingerprint(object : BCTokenManager.BCTokenFingerprintCallback {
            override fun onAuthenticationSucceeded() {}
            override fun onUnlockResult(isUnlocked: Boolean) { result = isUnlocked }
            override fun onUnlockError(tokenException: BCTokenException) { result = tokenException }
            override fun onAuthenticationFailed(statusInfo: BCTokenFingerprintException) { result = statusInfo }
            override fun onAuthenticationError(statusInfo: BCTokenFingerprintException) { result = statusInfo }
        })
        // touch runs only after unlockWithFingerprint has begun authenticating, so the shadow has
        // a pending authentication to complete.
        touch()
        idleUntil { result != null }
        return result as Boolean
    }
}
