/*
 * Starts the SDK's Initializer as the manifest provider would, then builds and resumes
 * ExampleActivity. It lets queued work run for about two seconds, then walks the window's view
 * tree and prints every visible, non-blank text.
 */
package at.privatra.sdk.example

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs the example host under Robolectric and prints the texts the screen shows
 * (README: "Run the example host"). Not a test: surefire only runs it when asked by name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class ExampleHostRun {

    @Test
    fun showFirstScreen() {
        // What Android does at app start and Robolectric leaves out: the SDK's androidx.startup
        // provider from the manifest runs its Initializer.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // Twenty rounds of draining the paused main looper and sleeping 100 ms give background
        // work about two seconds to post results, which the next idle then runs.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        println("---- screen ----")
        visibleTexts(activity.window.decorView).forEach { println(it) }
        println("----------------")
    }

    /**
     * A view that is not shown hides its whole subtree; TextView subclasses such as buttons count
     * as text, and children are visited in index order, depth first.
     */
    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
