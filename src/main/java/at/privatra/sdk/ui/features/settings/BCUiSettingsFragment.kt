package at.privatra.sdk.ui.features.settings

import at.privatra.sdk.token.BCCardMenu
import at.privatra.sdk.ui.features.base.BCUiBaseFragment

/**
 * Shows the clickable items of the card and wallet menus.
 */
abstract class BCUiSettingsFragment : BCUiBaseFragment() {
    /**
     * Callers get the internal implementation from this factory, typed as the abstract class.
     */
    companion object {
        /**
         * @param cardMenu The menu whose items are shown.
         */
        fun createInstance(cardMenu: BCCardMenu) =
            BCUiSettingsFragmentImpl.createInstance(cardMenu)
    }
}
