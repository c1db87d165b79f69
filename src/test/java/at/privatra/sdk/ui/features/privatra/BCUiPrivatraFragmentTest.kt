/*
 * Tests the SDK's onboarding, PIN and lock screens end to end through a Host, checking both the
 * screen and the token manager's state. Each test starts from a new Host. The extension helpers
 * build on each other. toPinSetup gets through welcome and legal terms. setUpPin types a PIN twice
 * and skips biometrics. changePinUpToItsRepetition opens the PIN change from the payment screen,
 * and lock hides and then shows the SDK fragment so that the PIN is asked for. pinEvents registers
 * its receiver before a host starts, so a test can check which PIN events the host app receives.
 */
package at.privatra.sdk.ui.features.privatra

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import at.privatra.sdk.ui.business.BCUiSdk
import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiPinHandlingMode
import at.privatra.sdk.ui.business.notification.toBCUiEvent
import at.privatra.sdk.ui.features.pin.BCUIPinViewEventOnNeedsAuthentication
import at.privatra.sdk.ui.features.pin.BCUiPinViewEvent
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnPinChanged
import org.robolectric.RuntimeEnvironment
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.payment.BCUiPaymentViewEventOnOpenPinView
import at.privatra.sdk.ui.injection.KoinContext
import at.privatra.sdk.ui.business.pin.PinRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import at.privatra.sdk.example.ExampleApplication
import at.privatra.sdk.token.BCSdkState
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.idleUntil
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.features.bottomsheet.BottomSheetFragment
import at.privatra.sdk.ui.features.legal.BCUiLegalFragment
import at.privatra.sdk.ui.features.payment.BCUiPaymentFragment
import at.privatra.sdk.ui.features.pin.BCUiPinFragment
import at.privatra.sdk.ui.features.welcome.BCUiWelcomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The SDK's first screens, from BCUiPrivatraFragment in the example host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class BCUiPrivatraFragmentTest {

    /**
     * This runs after every test, whether it passed or failed.
     */
    @After
    fun tearDown() = forgetLegalSync()

    /**
     * This getter is evaluated on each use, so it returns whichever token manager is current at
     * that moment.
     */
    private val tokenManager get() = BCTokenManager.Instance.get()

    /** From a new SDK through welcome and legal terms to the PIN setup. */
    private fun Host.toPinSetup() {
        waitFor(BCUiWelcomeFragment::class.java)
        click(R.id.buttonFinish)
        waitFor(BCUiLegalFragment::class.java)
        // The accept button is tapped only after the token manager holds the legal terms.
        idleUntil { tokenManager.legal != null }
        click(R.id.button)
        waitFor(BCUiPinFragment::class.java)
        waitForPinTitle("Choose a PIN")
    }

    private fun Host.setUpPin(pin: String) {
        toPinSetup()
        typePin(pin)
        waitForPinTitle("Repeat your PIN")
        typePin(pin)
        tapDialogButton("Skip") // no biometrics
    }

    /** Sets up [old], opens the PIN change and gives [old] and then [new], up to the question to repeat it. */
    private fun Host.changePinUpToItsRepetition(old: String, new: String) {
        setUpPin(old)
        // The PIN change is started from the payment screen.
        waitFor(BCUiPaymentFragment::class.java)
        // what the settings' "Change PIN" row posts
        KoinContext.koin.get<NotificationRepository>().post(BCUiPaymentViewEventOnOpenPinView(changePin = true))
        waitFor(BCUiPinFragment::class.java)
        waitForPinTitle("Enter your PIN")
        // The old PIN must be given before a new one can be chosen.
        typePin(old)
        waitForPinTitle("Choose a PIN")
        typePin(new)
        waitForPinTitle("Repeat your PIN")
    }

    /** The PIN view's events that reach the host app, as they come. */
    private fun pinEvents(): List<BCUiEvent?> {
        // The list fills as broadcasts arrive after the function has returned, so callers keep the
        // reference and read it later.
        val events = mutableListOf<BCUiEvent?>()
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { events += intent.toBCUiEvent() }
        }, IntentFilter(BCUiPinViewEvent.ACTION_NAME))
        return events
    }

    /** The host hides the SDK (another tab): the wallet locks and the PIN is asked for. */
    private fun Host.lock() {
        // Both transactions are committed at once. The PIN screen is then expected to follow.
        activity.supportFragmentManager.beginTransaction().hide(sdkFragment).commitNow()
        activity.supportFragmentManager.beginTransaction().show(sdkFragment).commitNow()
        waitFor(BCUiPinFragment::class.java)
        waitForPinTitle("Enter your PIN")
    }

    @Test
    fun newSdkShowsWelcomeThenLegalTermsThenPinSetup() {
        val host = Host()
        // This is checked before any tap, so it shows the state the host starts in.
        assertEquals(BCSdkState.SDK_NEW, tokenManager.state)
        host.waitFor(BCUiWelcomeFragment::class.java)
        host.click(R.id.buttonFinish)

        host.waitFor(BCUiLegalFragment::class.java)
        idleUntil { tokenManager.legal != null }
        // the data privacy link opens the stand-in's page in a bottom sheet
        val text = host.screen!!.requireView().findViewById<TextView>(R.id.text)
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java).first().onClick(text)
        // The bottom sheet is looked up by its tag in the SDK fragment's child manager.
        idleUntil { host.sdkFragment.childFragmentManager.findFragmentByTag("BottomSheet") is BottomSheetFragment }

        host.click(R.id.button)
        host.waitFor(BCUiPinFragment::class.java)
        host.waitForPinTitle("Choose a PIN")
        assertNull(tokenManager.legal) // accepted
    }

    @Test
    fun pinEnteredTwiceRegistersTheWalletAndOpensThePaymentScreen() {
        val host = Host()
        host.setUpPin("2468")
        host.waitFor(BCUiPaymentFragment::class.java)
        assertEquals(BCSdkState.SDK_REGISTERED, tokenManager.state)
        assertTrue(tokenManager.isUnlocked)
    }

    @Test
    fun wrongConfirmationShowsTheMismatch() {
        val host = Host()
        host.toPinSetup()
        host.typePin("1111")
        host.waitForPinTitle("Repeat your PIN")
        host.typePin("2222")
        // A mismatch leaves the SDK new, since no wallet was registered.
        host.waitForPinTitle("The PINs don't match. Please try again.")
        assertEquals(BCSdkState.SDK_NEW, tokenManager.state)
    }

    @Test
    fun afterALockAWrongPinShowsTheAttemptsLeftAndTheRightOneUnlocks() {
        val host = Host()
        host.setUpPin("2468")
        host.waitFor(BCUiPaymentFragment::class.java)

        host.lock()

        host.typePin("1357")
        // After one wrong PIN the title counts down the tries left. The screen stays the PIN
        // screen, and the wallet stays locked.
        host.waitForPinTitle("Wrong PIN. Two tries left.")
        assertTrue(host.screen is BCUiPinFragment)
        assertTrue(!tokenManager.isUnlocked)

        host.typePin("2468")
        host.waitFor(BCUiPaymentFragment::class.java)
        assertTrue(tokenManager.isUnlocked)
    }

    /** A wallet set up with biometrics on, unlocked with biometrics kept on, as the PIN repository's callers may ask. */
    @Test
    fun anUnlockKeepingBiometricsOnReportsTheWalletUnlocked() {
        val host = Host()
        host.toPinSetup()
        host.typePin("2468")
        host.waitForPinTitle("Repeat your PIN")
        host.typePin("2468")
        host.tapDialogButton("Turn on")
        host.waitFor(BCUiPaymentFragment::class.java)
        host.lock()

        val pins = KoinContext.koin.get<PinRepository>()
        var unlocked: Boolean? = null
        // The unlock runs in a coroutine, and idleUntil below drives the looper until it has set
        // the result.
        GlobalScope.launch { unlocked = pins.unlock("2468".encodeToByteArray(), true) }
        idleUntil { unlocked != null }
        assertTrue(unlocked!!)
        // blockingFirst takes the first value that the isLocked stream gives.
        assertEquals(false, pins.isLocked.blockingFirst())
    }

    @Test
    fun theLastWrongPinResetsTheSdkToPinSetup() {
        val host = Host()
        host.setUpPin("2468")
        host.waitFor(BCUiPaymentFragment::class.java)
        host.lock()
        host.typePin("1111")
        host.waitForPinTitle("Wrong PIN. Two tries left.")
        host.typePin("1111")
        host.waitForPinTitle("Wrong PIN. This is your last try.")
        host.typePin("1111")
        // The third wrong PIN sends the SDK back to new, so PIN setup starts over.
        host.waitForPinTitle("Choose a PIN")
        assertEquals(BCSdkState.SDK_NEW, tokenManager.state)
    }

    @Test
    fun changingThePinAsksForTheOldOneThenSetsUpTheNewOne() {
        val host = Host()
        host.changePinUpToItsRepetition("2468", "1357")
        // Repeating the new PIN ends the change and returns to the payment screen.
        host.typePin("1357")
        host.waitFor(BCUiPaymentFragment::class.java)

        // Locking again and unlocking with the new PIN shows that the new PIN is the one kept.
        host.lock()
        host.typePin("1357")
        host.waitFor(BCUiPaymentFragment::class.java)
        assertTrue(tokenManager.isUnlocked)
    }

    @Test
    fun aPinChangeThatFailsIsNotReportedAsAChange() {
        val events = pinEvents()
        val host = Host()
        host.changePinUpToItsRepetition("2468", "1357")
        tokenManager.lock() // the wallet's session ends, so the change call fails
        host.typePin("1357")
        // This closes the dialog that the failed change leaves open.
        host.tapDialogButton("Close")
        host.waitFor(BCUiPaymentFragment::class.java)
        // The events are the assertion's message, so a failure shows what did arrive.
        assertTrue(events.toString(), events.none { it is BCUiPinViewEventOnPinChanged })
    }

    @Test
    fun anAppThatHandlesThePinIsAskedToAuthenticateInsteadOfThePinScreen() {
        val events = pinEvents()
        // lateinit lets finally reach the SDK. If the host's callback never ran, the read in
        // finally throws.
        lateinit var sdk: BCUiSdk
        try {
            val host = Host { sdk = it.sdk; sdk.setPinHandlingMode(BCUiPinHandlingMode.PINCREATEDBYAPP) }
            host.waitFor(BCUiWelcomeFragment::class.java)
            host.click(R.id.buttonFinish)
            host.waitFor(BCUiLegalFragment::class.java)
            idleUntil { tokenManager.legal != null }
            host.click(R.id.button)
            // The app is asked to authenticate by a broadcast rather than by a screen.
            idleUntil { events.any { it is BCUIPinViewEventOnNeedsAuthentication } }
            assertTrue(host.screen is BCUiLegalFragment) // no PIN screen
        } finally {
            // The mode is restored in finally, so a failing assertion does not leave later tests
            // with the app-handled mode.
            sdk.setPinHandlingMode(BCUiPinHandlingMode.DEFAULT)
        }
    }
}
