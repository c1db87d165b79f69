package at.privatra.sdk.ui.features.webview

import at.privatra.sdk.ui.features.base.BCUiBaseFragment
import at.privatra.sdk.ui.features.common.webview.BCUiWebNavigable

/**
 * The Privatra UI SDK WebView is a web browser, which can be integrated in the third party app.
 * The [BCUiWebViewFragment] handles the webview.
 */
abstract class BCUiWebViewFragment : BCUiBaseFragment(), BCUiWebNavigable {


    /**
     * Visibility of the progressbar.
     * Defaults to true
     */
    var isProgressBarEnabled: Boolean = true

    /**
     * Loads the provided url in the webview of this fragment.
     * @param url should be valid in order to be successfully loaded.
     */
    abstract fun load(url: String)


    companion object {

        /**
         * Creates a new [BCUiWebViewFragment] instance and returns it. This function should always be used when creating a [BCUiWebViewFragment].
         * @return [BCUiWebViewFragment]
         */
        fun createInstance(): BCUiWebViewFragment {
            // Callers get the implementation only through this abstract type, so
            // BCUiWebViewFragmentImpl stays hidden behind the public API.
            return BCUiWebViewFragmentImpl.createInstance()
        }
    }

}
