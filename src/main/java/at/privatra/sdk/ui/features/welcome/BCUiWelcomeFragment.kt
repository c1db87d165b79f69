/*
 * Public entry point for the welcome screen. createInstance returns the internal implementation
 * typed as this abstract class.
 */
package at.privatra.sdk.ui.features.welcome

import at.privatra.sdk.ui.features.base.BCUiBaseFragment

abstract class BCUiWelcomeFragment : BCUiBaseFragment() {

    companion object {

        fun createInstance() : BCUiWelcomeFragment {
            return BCUiWelcomeFragmentImpl.createInstance()
        }

    }

}
