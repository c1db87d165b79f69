/*
 * Starts the example activity as a first-time user against a freshly reset SDK and brings it to
 * the wallet screen, for tests that then work on that wallet. The init block registers a local
 * broadcast receiver for tracking and web view events and grants the camera. It then runs
 * endProcess to clear process-wide state, builds the activity, and taps through welcome, legal
 * terms, two PIN entries and the biometrics offer. Every lookup walks the shown trees of the
 * activity and of each showing dialog. waitFor moves the main looper on until a condition holds or
 * 20 seconds pass, and each click runs one more idle step after it.
 */
package at.privatra.sdk.ui

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.startup.InitializationProvider
import at.privatra.sdk.example.ExampleActivity
import at.privatra.sdk.token.BCLegalRepository
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.Backend
import at.privatra.sdk.ui.business.notification.BCUiTrackingEvent
import at.privatra.sdk.ui.business.notification.toBCUiEvent
import at.privatra.sdk.ui.features.webview.BCUiWebViewEvent
import at.privatra.sdk.ui.injection.KoinContext
import at.privatra.sdk.ui.injection.KoinStarter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The example host against the backend stand-in, opened as a user opens it for the first time:
 * welcome, legal terms, a new PIN typed twice, up to the wallet screen.
 */
internal class WalletHost {
    /**
     * This is assigned once in init after endProcess, so every helper works on the activity built
     * against the reset state.
     */
    val activity: ExampleActivity
    /** The tracking and web view events the host app receives. */
    val events = mutableListOf<Any?>()

    init {
        Backend.instance
        // The receiver is registered before the activity is built, so events from the very first
        // screen are collected.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                events += intent.toBCUiEvent()
            }
        }, IntentFilter(BCUiTrackingEvent.actionName).apply { addAction(BCUiWebViewEvent.actionName) })
        // The camera is granted up front, so screens that use it do not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // the example host's label, as its manifest would give it
        RuntimeEnvironment.getApplication().applicationInfo.nonLocalizedLabel = "Example"
        // This runs before endProcess, whose Koin reset is skipped while KoinContext.application
        // is still null.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        endProcess()
        activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // This is the welcome screen's button.
        click(R.id.buttonFinish)
        // This accepts the legal terms. The second argument only names the wait in a timeout
        // message.
        click(R.id.button, "legal")
        // With the empty prompt, the first wait holds as soon as any non-blank text is shown,
        // since every string contains the empty one. The second round waits for the repeat title.
        listOf("", "Repeat your PIN").forEach { prompt ->
            waitForText(prompt)
            repeat(30) { idle(); Thread.sleep(10) } // the pad is cleared for the new entry off the main thread
            // This taps the first four keypad buttons, so the PIN is whatever digits those buttons
            // carry, the same both times.
            listOf(R.id.button1, R.id.button2, R.id.button3, R.id.button4).forEach { click(it, "pin") }
        }
        waitForText("Use biometrics?")
        clickText("Skip")
        // The fragment must be resumed and not just added, so the screen has settled before the
        // constructor returns.
        waitFor("wallet screen") { fragments().any { it.javaClass.simpleName == "BCUiPaymentFragmentImpl" && it.isResumed } }
    }

    /** Every fragment, nested ones and those in dialogs included. */
    fun fragments(fm: FragmentManager = activity.supportFragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + if (it.isAdded) fragments(it.childFragmentManager) else emptyList() }

    /**
     * If several resumed fragments are of type T, the last one in this depth-first order is taken,
     * which favours nested and later-added ones. Every element is already a Fragment, so the cast
     * holds.
     */
    inline fun <reified T> fragment(): T? = fragments().filterIsInstance<T>().lastOrNull { (it as Fragment).isResumed }

    /** The roots of what is on screen: the activity and each dialog shown over it. */
    private fun roots(): List<View> = listOf(activity.window.decorView) +
        fragments().filterIsInstance<DialogFragment>().mapNotNull { f -> f.dialog?.takeIf { it.isShowing }?.window?.decorView }

    /**
     * The children of a hidden view are skipped along with it. Unlike all below, this returns only
     * shown views.
     */
    private fun views(view: View): List<View> =
        if (!view.isShown) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun visibleTexts(): List<String> =
        roots().flatMap { views(it) }.filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    /**
     * Disabled views are passed over. The last match wins, so a dialog's view is taken ahead of
     * the activity's view with the same id.
     */
    fun shownView(id: Int): View? = roots().flatMap { views(it) }.lastOrNull { it.id == id && it.isEnabled }

    /** Waits for a shown, enabled view with [id] and clicks it. */
    fun click(id: Int, what: String = "") {
        // getResourceEntryName turns the id into its resource name only for the message, and it
        // throws for an id that has no resource name.
        waitFor("view ${activity.resources.getResourceEntryName(id)} $what") { shownView(id) != null }
        // The view is looked up again after the wait, and the !! relies on nothing having changed
        // between the check and the tap.
        shownView(id)!!.performClick()
        idle()
    }

    fun clickText(text: String) {
        waitForText(text)
        // The tap needs a TextView whose text equals [text] exactly, while the wait accepts any
        // text containing it. last picks the matching view of the topmost root.
        roots().flatMap { views(it) }.filterIsInstance<TextView>().last { it.text == text }.performClick()
        idle()
    }

    fun waitForText(text: String) = waitFor("text '$text'") { visibleTexts().any { it.contains(text) } }

    /** The web view of the topmost sheet or screen showing one. */
    fun webView(): WebView = roots().flatMap { all(it) }.filterIsInstance<WebView>().last()

    /** Also the views not shown yet (a web view stays hidden until its page has loaded). */
    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** What the web view's page would reach through `window.privatra`. */
    fun <T> bridge(): T {
        // The object registered under that name is cast to T without a check, so a wrong T fails
        // only where the result is used.
        @Suppress("UNCHECKED_CAST")
        return shadowOf(webView()).getJavascriptInterface("privatra") as T
    }

    /** Runs the main looper with the clock moved on a little, so delayed posts run too. */
    fun idle() {
        // This moves the looper clock on by 20 ms rather than idling in place, so posts delayed up
        // to that long run on each step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            // The looper is idled before the first check, so even a condition that is already true
            // gets one looper step.
            idle()
            if (done()) return
            // The message lists the fragments' class names and the shown texts, to show where the
            // flow stopped.
            check(System.currentTimeMillis() < deadline) {
                "timed out waiting for $what; fragments ${fragments().map { it.javaClass.simpleName }}, texts ${visibleTexts()}"
            }
            // The real sleep lets the SDK's background threads make progress between steps.
            Thread.sleep(10)
        }
    }

    companion object {
        /**
         * Robolectric keeps statics between tests, where Android would end the process: the SDK's
         * token manager, legal terms and Koin are dropped (the token manager first, so that threads
         * still running cannot bring it back), Koin is pointed at this test's app, and the
         * preferences are cleared.
         */
        fun endProcess() {
            BCTokenManager.Instance.instance = null
            // The static instance field is cleared by reflection, so the instance from an earlier
            // test is not reused.
            BCLegalRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            val app = RuntimeEnvironment.getApplication()
            // commit is used rather than apply, so both preference files are cleared before the
            // activity starts reading them.
            listOf("at.privatra.sdk.token.preferences", "at.privatra.sdk.ui.user").forEach {
                app.getSharedPreferences(it, Context.MODE_PRIVATE).edit().clear().commit()
            }
            // On the first run in the process there is no application yet, and so no Koin to
            // reset.
            if (KoinContext.application == null) return
            KoinContext.koin.close() // the modules' single factories outlive a Koin: drop what they hold
            // This is the same reset of the lazy koin delegate: the initializer is restored and
            // the value marked uninitialized, so the next read of koin builds a new one.
            val lazy = KoinContext::class.java.getDeclaredField("koin\$delegate").apply { isAccessible = true }.get(KoinContext)
            lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, KoinStarter)
            lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
                .set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
            KoinContext.init(app) // androidx.startup's AppInitializer runs the SDK's Initializer once per process only
        }
    }
}
