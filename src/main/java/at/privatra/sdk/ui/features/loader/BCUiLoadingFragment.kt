/*
 * Provides the only entry point for creating a loading fragment, passing the chosen indicator
 * style to the implementation so callers never reference the concrete class.
 */
package at.privatra.sdk.ui.features.loader

import at.privatra.sdk.ui.features.base.BCUiBaseFragment
import at.privatra.sdk.ui.features.provider.BCUiLoadingIndicatorStyle

internal abstract class BCUiLoadingFragment : BCUiBaseFragment() {

    companion object {
        fun createInstance(style: BCUiLoadingIndicatorStyle): BCUiLoadingFragment {
            return BCUiLoadingFragmentImpl.createInstance(style)
        }
    }
}
