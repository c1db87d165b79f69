package at.privatra.sdk.ui.features.vas

import at.privatra.sdk.ui.features.base.BCUiBaseFragment
import at.privatra.sdk.ui.features.common.webview.BCUiWebNavigable

abstract class BCUiVasWebViewFragment : BCUiBaseFragment(), BCUiWebNavigable {
    abstract fun load(url: String)

    abstract fun setCurrentCardId(cardId: String)

    /** Drops the web view's cached pages, so the next load fetches them for the current card. */
    abstract fun clearCache()

    companion object {
        // Callers get the abstract type; both values travel as fragment arguments, so they survive
        // fragment recreation.
        fun createInstance(overlayWebViewOptions: String?, openedFromMainVas: Boolean): BCUiVasWebViewFragment {
            return BCUiVasWebViewFragmentImpl.createInstance(overlayWebViewOptions, openedFromMainVas)
        }
    }
}
