package at.privatra.sdk.ui.features.bluebuy

import at.privatra.sdk.ui.presentation.viewservices.navigation.BCUiNavigationHandler

/**
 * Fragment for the Bluebuy flow.
 */
abstract class BCUiBluebuyFragment : BCUiNavigationHandler() {

    companion object {
        /**
         * Creates a new Bluebuy fragment.
         *
         * @param machine optional machine identifier handed to the view model.
         */
        fun createInstance(machine: String? = null): BCUiBluebuyFragment =
            BCUiBluebuyFragmentImpl.createInstance(machine)
    }
}
