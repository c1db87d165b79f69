/*
 * Drives the example activity under Robolectric the way a user would, for screen tests.
 * Constructing a ScreensHost resets the SDK's Koin, sets the host label, runs the startup provider
 * and builds the activity, in that order. Every lookup walks the shown view trees of the activity
 * and of each dialog fragment, nested fragments included. Each tap first waits in until, which
 * moves the main looper on until a condition holds or 20 seconds of wall time pass. openWallet
 * chains these taps through first-run onboarding up to the payment screen.
 */
package at.privatra.sdk.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.startup.InitializationProvider
import at.privatra.sdk.example.ExampleActivity
import at.privatra.sdk.token.Backend
import at.privatra.sdk.ui.features.privatra.BCUiPrivatraFragment
import at.privatra.sdk.ui.injection.KoinContext
import at.privatra.sdk.ui.injection.KoinStarter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The example host under Robolectric against the token stand-in, driven as a user drives it (issue 13's tests). */
internal class ScreensHost {
    /**
     * The order matters here. Backend.instance is read only for what its access does, since its
     * value is dropped. Koin is reset before the startup provider runs the SDK's initializer, and
     * only then is the activity created and taken to resumed by setup().
     */
    val controller: ActivityController<ExampleActivity> = run {
        Backend.instance
        freshKoin()
        // the host app's label, which the SDK's dialogs name (Robolectric runs it with the SDK's manifest)
        RuntimeEnvironment.getApplication().applicationInfo.nonLocalizedLabel = "Example"
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
    }
    /**
     * This is taken once after setup, so every helper below works on this one activity instance.
     */
    val activity: ExampleActivity = controller.get()

    /**
     * The SDK builds its Koin once a process, for the app then running. Robolectric runs every test in one
     * process with a new app each (and androidx.startup runs the SDK's Initializer for the first only): each
     * host start gets its own Koin, as an app start does.
     */
    private fun freshKoin() {
        KoinContext.init(RuntimeEnvironment.getApplication())
        // KoinContext.koin is a Kotlin lazy delegate, and this reaches its backing Lazy through
        // the generated koin$delegate field.
        val lazy = KoinContext::class.java.getDeclaredField("koin\$delegate").apply { isAccessible = true }.get(KoinContext)
        // Kotlin's synchronized lazy drops its initializer once it has run, so the initializer is
        // put back as KoinStarter before the value is cleared.
        lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, KoinStarter)
        // Setting the value to the library's UNINITIALIZED_VALUE marker makes the next read of
        // koin run KoinStarter again, which builds a new Koin.
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            .set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
    }

    /**
     * first throws NoSuchElementException while no such fragment is attached, so this is only read
     * after the activity is set up.
     */
    val sdkFragment: Fragment get() = activity.supportFragmentManager.fragments.first { it is BCUiPrivatraFragment }

    /** The SDK screen shown in its container. */
    val screen: Fragment? get() = sdkFragment.childFragmentManager.primaryNavigationFragment

    /** Runs the main looper (RxJava's io threads run on their own) until [done], or fails after 20 s. */
    fun until(what: String, done: () -> Boolean) {
        // The deadline uses wall-clock time, because the looper's own clock is moved on by hand
        // below.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what; screen: ${texts()}" }
            // Each round moves the looper clock on 20 ms so that delayed posts run. It then sleeps
            // 20 ms of real time so background threads can deliver their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // A final idle runs whatever the last round posted once done() has turned true.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A second passes on the clock, as between a user's taps (the SDK's buttons ignore a tap within a second of the last). */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

    /** The shown views of the activity and of its dialogs. */
    fun views(): List<View> = (listOf(activity.window.decorView) + dialogs().mapNotNull { it.dialog?.window?.decorView })
        .flatMap { views(it) }

    /** Every fragment, nested ones included. */
    fun fragments(fm: FragmentManager = activity.supportFragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private fun dialogs(): List<DialogFragment> = fragments().filterIsInstance<DialogFragment>()

    /**
     * A hidden view prunes its whole subtree, because isShown is false for every child of a hidden
     * parent.
     */
    private fun views(view: View): List<View> = if (!view.isShown) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())

    /**
     * This also feeds the timeout message in until, so a failure lists what the screen showed.
     */
    fun texts(): List<String> = views().filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

    fun viewWithText(text: String): View? = views().firstOrNull { it is TextView && it.text.toString() == text }

    fun clickText(text: String) {
        // The wait comes before the pause, so the 1.1 s of looper time passes only once the view
        // exists.
        until("'$text'") { viewWithText(text) != null }
        pause()
        // the tap reaches the row or button that holds the text
        generateSequence(viewWithText(text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // This runs what the click posted before returning, so the next lookup sees its result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun click(id: Int) {
        until("view $id") { views().any { it.id == id } }
        pause()
        // When several shown views share the id, first takes the earliest one in tree order.
        views().first { it.id == id }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Welcome, legal terms, the PIN typed twice and no biometrics: the wallet is registered and the payment screen shown. */
    fun openWallet(pin: String = "1234") {
        clickText("Get started")
        clickText("Accept")
        // The same PIN is typed under both titles. Each round first waits for the title and for
        // every bubble in the entry indicator to be cleared, so digits meant for the repeat are
        // not counted against the first entry.
        listOf("Choose a PIN", "Repeat your PIN").forEach { title ->
            until(title) {
                viewWithText(title) != null && views().filter { it.id == R.id.bubbleContainer }
                    .all { (it as ViewGroup).children.none { bubble -> bubble.isActivated } }
            }
            // Each digit is tapped by its keypad label, and each tap gets its own pause.
            pin.forEach { clickText(it.toString()) }
        }
        until("biometrics offer") { viewWithText("Skip") != null }
        clickText("Skip")
        // The class is matched by its simple name. The view check waits until the fragment has
        // created its view.
        until("payment screen") { screen?.javaClass?.simpleName == "BCUiPaymentFragmentImpl" && screen!!.view != null }
    }
}
