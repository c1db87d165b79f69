/*
 * Drives the example host activity the way a user would, under Robolectric and against the shared
 * test backend. PaymentHost's constructor starts the androidx.startup provider, calls
 * WalletHost.endProcess, runs the caller's before hook, and then launches ExampleActivity.
 * Everything else works on the visible view tree: views gathers the shown views of the activity
 * and of any open dialog, and click, clickText, typePin and swipe act on them, then pump the main
 * looper. until and idle keep the looper running while they wait, and merchant and settled call
 * the backend as a till would.
 */
package at.privatra.sdk.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import at.privatra.sdk.example.ExampleActivity
import at.privatra.sdk.token.Backend
import android.view.MotionEvent
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.await
import at.privatra.sdk.token.onboardCard
import at.privatra.sdk.ui.features.card.cardinfo.CardInfoView
import at.privatra.sdk.ui.presentation.views.barcode.BarcodeView
import com.google.android.material.tabs.TabLayout
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The example host driven as a user drives it, against the token stand-in (issue 11's tests). */
internal const val PIN = "1357"

/**
 * intent goes to the activity; before runs after WalletHost.endProcess and before the activity
 * starts, for example to register a wallet ahead of time, which is the case unlock expects.
 */
internal class PaymentHost(intent: Intent? = null, before: () -> Unit = {}) {
    val backend = Backend.instance
    val activity: ExampleActivity

    init {
        // Sends Robolectric's log output to stdout, so the SDK's logs appear in the test output.
        org.robolectric.shadows.ShadowLog.stream = System.out
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        WalletHost.endProcess()
        before()
        // setup() takes the activity through create, start and resume before the tests drive it.
        activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper (and the real Rx threads) until [done], or fails after 20 s. */
    fun until(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            // On timeout the message lists the screen's texts, to show what was displayed instead.
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what; screen: ${texts()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    // Unlike until, this moves the looper's clock forward by 50 ms each round, so delayed posts
    // and animations fire during the given stretch of real time.
    fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** The views shown: the activity's, then those of any dialog open on top of it. */
    fun views(): List<View> = views(activity.window.decorView) + dialogs().flatMap { views(it.dialog!!.window!!.decorView) }

    // Searches child fragment managers recursively and keeps only dialog fragments whose dialog is
    // showing.
    private fun dialogs(fm: androidx.fragment.app.FragmentManager = activity.supportFragmentManager): List<androidx.fragment.app.DialogFragment> =
        fm.fragments.flatMap { f -> listOfNotNull(f as? androidx.fragment.app.DialogFragment).filter { it.dialog?.isShowing == true } + dialogs(f.childFragmentManager) }

    // A subtree that is not shown is skipped whole; the pre-order walk puts parents before
    // children, so later entries are drawn above earlier ones.
    fun views(view: View): List<View> =
        if (!view.isShown) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    // Lists fragment class names for reading, marks invisible ones "(hidden)" and indents children
    // by two spaces per level.
    fun fragments(fm: androidx.fragment.app.FragmentManager = activity.supportFragmentManager): List<String> =
        fm.fragments.flatMap { listOf(it.javaClass.simpleName + (if (it.isVisible) "" else "(hidden)")) + fragments(it.childFragmentManager).map { c -> "  $c" } }

    // Buttons are TextViews too, so their labels appear here; blank texts are dropped.
    fun texts(): List<String> = views().filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    fun shown(id: Int): List<View> = views().filter { it.id == id }

    // Waits until the view is shown, clicks the first match, then runs the tasks the click posted.
    fun click(id: Int) {
        until("view $id") { shown(id).isNotEmpty() }
        shown(id).first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the view showing [text]; the last one (a dialog's button over the screen) if several. */
    fun clickText(text: String) {
        until("'$text'") { views().any { it is TextView && it.text.toString() == text } }
        // Dialog views come after the activity's views, so last picks the dialog's button when a
        // label also appears underneath.
        val view = views().last { it is TextView && it.text.toString() == text }
        // Walks up from the text to the nearest ancestor that has a click listener, or to the root
        // if none does, so a label inside a button's layout clicks the button.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() || it.parent !is View }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Welcome, terms, a new PIN twice and no biometrics: the payment screen. */
    fun signUp() {
        // Welcome, then terms, then the same PIN twice with 1.5 s between steps for the screen
        // changes, then "Skip" for biometrics.
        click(R.id.buttonFinish)
        click(R.id.button)
        typePin(PIN)
        idle(1500)
        typePin(PIN)
        idle(1500)
        clickText("Skip")
        until("payment screen") { shown(R.id.cardContainer).isNotEmpty() }
    }

    /** Cards added on the onboarding page of the stand-in while the add-card sheet is open; closing it shows them. */
    fun addCards(vararg names: String, suspended: String? = null) {
        // The default card must be shown before cards are added; the last view of its pre-order
        // subtree is the one clicked to open the add-card sheet.
        until("the default card") { views().any { it is CardInfoView } }
        views().filterIsInstance<CardInfoView>().first().let { views(it).last().performClick() }
        until("onboarding sheet") { shown(R.id.closeButton).isNotEmpty() }
        // Cards are onboarded directly at the backend while the sheet stays open.
        names.forEach { onboardCard(BCTokenManager.Instance.get(), it) }
        suspended?.let {
            // A suspended card is posted to a fresh onboarding URL with state=SUSPENDED, and
            // anything other than a 200 fails the check.
            val form = URL(await<String> { BCTokenManager.Instance.get().getNewCardUrl(it) }).openConnection() as HttpURLConnection
            form.requestMethod = "POST"
            form.doOutput = true
            form.outputStream.use { it.write("name=$suspended&country=AT&state=SUSPENDED".toByteArray()) }
            check(form.responseCode == 200)
        }
        // Closing the sheet is what makes the screen show the new cards.
        click(R.id.closeButton)
    }

    // Adds up the tab counts of every visible TabLayout.
    fun tabs(): Int = views().filterIsInstance<TabLayout>().sumOf { it.tabCount }

    /** The codes of the barcodes on screen. */
    fun barcodes(): List<String> = views().filterIsInstance<BarcodeView>().mapNotNull { it.viewModel?.longCode }

    /** What a till posts to the stand-in's merchant endpoint; the payment's id. */
    fun merchant(path: String, body: String): Long {
        // Unlike the merchant helper in the payment tests, this one does not retry: any code other
        // than 202 fails and names the code.
        val connection = URL(backend.baseUrl() + "merchant/" + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
        check(connection.responseCode == 202) { "merchant $path: ${connection.responseCode}" }
        // Reads the digits after "payment_id": in the reply; a reply without them fails with a
        // NullPointerException.
        return Regex("\"payment_id\":(\\d+)").find(connection.inputStream.bufferedReader().readText())!!.groupValues[1].toLong()
    }

    // The payment's status text at the backend, which callers search for APPROVED or CANCELLED.
    fun settled(payment: Long): String = URL(backend.baseUrl() + "merchant/payments/$payment").readText()

    /** Drags the swipe button's thumb from its start to its end. */
    fun swipe(id: Int) {
        until("view $id") { shown(id).isNotEmpty() }
        val button = shown(id).first()
        // obtain(downTime, eventTime, action, x, y, metaState) with y at the button's vertical
        // middle, so only x changes.
        fun touch(action: Int, x: Float) = button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, button.height / 2f, 0))
        // Pressing at x = 1 and moving to the full width drags the thumb from its start to its end
        // before releasing it.
        touch(MotionEvent.ACTION_DOWN, 1f)
        touch(MotionEvent.ACTION_MOVE, button.width.toFloat())
        touch(MotionEvent.ACTION_UP, button.width.toFloat())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A wallet registered before the host started: its legal terms, if their sync came before the first view, then the PIN. */
    fun unlock(pin: String) {
        // The legal terms screen appears only if their sync finished before the first view; either
        // way the PIN screen follows.
        until("the legal terms or the PIN") { texts().contains("Accept") || texts().contains("Enter your PIN") }
        if (texts().contains("Accept")) clickText("Accept")
        until("the PIN") { texts().contains("Enter your PIN") }
        typePin(pin)
    }

    // Each digit picks its button by it - '0': '7' gives index 7, which is button7. A character
    // that is not a digit falls outside the list and throws.
    fun typePin(pin: String) = pin.forEach { click(numberButtons[it - '0']) }

    private val numberButtons = listOf(R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
        R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9)
}
