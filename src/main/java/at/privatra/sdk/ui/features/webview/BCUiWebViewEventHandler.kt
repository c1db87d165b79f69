package at.privatra.sdk.ui.features.webview

import androidx.fragment.app.Fragment

/**
 * What the web view screen itself does with its events: a page that asks to close (privatra://)
 * takes the screen off its back stack. The other events are read by the screens around it.
 */
internal class BCUiWebViewEventHandler(private val fragment: Fragment) : (BCUiWebViewEvent) -> Unit {
    override fun invoke(event: BCUiWebViewEvent) {
        if (event is BCUiWebViewEventOnClose && fragment.isAdded) {
            fragment.parentFragmentManager.popBackStack()
        }
    }
}
