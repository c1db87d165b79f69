package at.privatra.sdk.ui.features.vas

import at.privatra.sdk.ui.features.base.BCUiBaseFragment
import at.privatra.sdk.ui.features.common.webview.BCUiWebNavigable

public abstract class BCUiVasWebViewFragment : BCUiBaseFragment(), BCUiWebNavigable {
    public abstract fun load(url: String)

    public abstract fun setCurrentCardId(cardId: String)

    /** Drops the web view's cached pages, so the next load fetches them for the current card. */
    public abstract fun clearCache()

    public companion object {
        // Callers get the abstract type; both values travel as fragment arguments, so they survive
        // fragment recreation.
        public fun createInstance(overlayWebViewOptions: String?, openedFromMainVas: Boolean): BCUiVasWebViewFragment {
            return BCUiVasWebViewFragmentImpl.createInstance(overlayWebViewOptions, openedFromMainVas)
        }
    }
}
