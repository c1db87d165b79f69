package at.privatra.sdk.ui.features.tutorial

import at.privatra.sdk.token.BCTutorial
import at.privatra.sdk.ui.features.base.BCUiBaseFragment

/**
 * Use this fragment to display the SDK tutorial.
 */
public abstract class BCUiTutorialFragment : BCUiBaseFragment() {

    public companion object {

        /**
         * Create a new instance of the fragment.
         * @param tutorial Tutorial data which gets shown in the fragment
         * @return New instance of the fragment
         */
        public fun createInstance(tutorial: BCTutorial): BCUiTutorialFragment {
            // Callers only see the abstract type; the implementation stores the tutorial in the
            // argument bundle.
            return BCUiTutorialFragmentImpl.createInstance(tutorial)
        }
    }
}
