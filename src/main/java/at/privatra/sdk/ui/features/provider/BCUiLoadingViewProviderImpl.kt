/*
 * Supplies loading fragments styled by the requested indicator style.
 */
package at.privatra.sdk.ui.features.provider

import androidx.fragment.app.Fragment
import at.privatra.sdk.ui.features.loader.BCUiLoadingFragment

internal class BCUiLoadingViewProviderImpl : BCUiLoadingViewProvider {

    /**
     * Each call builds a new fragment through createInstance; none is reused.
     */
    override fun getLoadingView(style: BCUiLoadingIndicatorStyle): Fragment =
        BCUiLoadingFragment.createInstance(style)
}
