package at.privatra.sdk.ui.features.privatra

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.startup.InitializationProvider
import at.privatra.sdk.example.ExampleActivity
import at.privatra.sdk.token.BCLegalRepository
import at.privatra.sdk.token.Backend
import at.privatra.sdk.token.idleUntil
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.features.pin.PinView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test starts the app anew in one process: the legal sync's first-created singleton would write
 * to the session of an earlier test's token manager. Called before and after each test.
 */
internal fun forgetLegalSync() =
    BCLegalRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

/** The example host under Robolectric against the token backend stand-in, driven as a user would. */
internal class Host(beforeStart: (ExampleActivity) -> Unit = {}) {
    val activity: ExampleActivity = run {
        Backend.instance
        forgetLegalSync()
        // The host app's label (under Robolectric its manifest is the SDK's, which has none).
        RuntimeEnvironment.getApplication().applicationInfo.nonLocalizedLabel = "Example"
        // What Android does at app start: the SDK's androidx.startup provider runs its Initializer.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.buildActivity(ExampleActivity::class.java).create().also { beforeStart(it.get()) }
            .start().postCreate(null).resume().visible().get()
    }

    val sdkFragment: Fragment get() = activity.supportFragmentManager.fragments.single { it is BCUiPrivatraFragment }

    /** The SDK screen shown in its container. */
    val screen: Fragment? get() = sdkFragment.childFragmentManager.primaryNavigationFragment

    fun <T : Fragment> waitFor(type: Class<T>): T {
        idleUntil { type.isInstance(screen) && screen!!.view != null }
        return type.cast(screen)
    }

    fun click(id: Int) {
        screen!!.requireView().findViewById<View>(id).performClick()
    }

    fun text(id: Int): String = screen!!.requireView().findViewById<TextView>(id).text.toString()

    /** Taps the button labelled [label] in the dialog the screen shows. */
    fun tapDialogButton(label: String) {
        fun find(view: View): View? = when {
            view is TextView && view.text.toString() == label -> view
            view is ViewGroup -> view.children.firstNotNullOfOrNull { find(it) }
            else -> null
        }
        var button: View? = null
        idleUntil {
            button = screen!!.childFragmentManager.findFragmentByTag("message_dialog_fragment")?.view?.let { find(it) }
            button != null
        }
        button!!.performClick()
    }

    /** Taps the digits on the PIN screen's number pad. */
    fun typePin(pin: String) {
        val buttons = listOf(R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9)
        pin.forEach { digit ->
            click(buttons[digit - '0'])
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Waits for the title, and for the pad to be cleared for the next entry (both follow the io scheduler). */
    fun waitForPinTitle(title: String) = idleUntil {
        text(R.id.title) == title &&
            screen!!.requireView().findViewById<PinView>(R.id.pinView).viewModel?.numberPadViewModel?.numberOfFilledDots == 0
    }
}
