/*
 * Public face of the fragment: createInstance hands the optional menu list to the internal
 * implementation, and hosts send back presses to onBackPressed.
 */
package at.privatra.sdk.ui.features.privatra

import at.privatra.sdk.token.BCCardMenuSectionItem
import at.privatra.sdk.ui.presentation.viewservices.navigation.BCUiNavigationHandler

abstract class BCUiPrivatraFragment : BCUiNavigationHandler() {
    companion object {
        fun createInstance(menuSection: List<BCCardMenuSectionItem>? = null): BCUiPrivatraFragment {
            return BCUiPrivatraFragmentImpl.createInstance(menuSection)
        }
    }

    abstract fun onBackPressed(): Boolean
}
