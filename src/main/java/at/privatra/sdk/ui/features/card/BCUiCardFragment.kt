/*
 * Public abstract base for the card screen; callers get an instance through createInstance, which
 * returns the internal implementation.
 */
package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.features.base.BCUiBaseFragment

/**
 * BCUiCardFragment() class implementation
 */
abstract class BCUiCardFragment : BCUiBaseFragment() {

    /**
     * Creates instances of BCUiCardFragment
     */
    companion object {
        fun createInstance(): BCUiCardFragment {
            return BCUiCardFragmentImpl.createInstance()
        }
    }
}
