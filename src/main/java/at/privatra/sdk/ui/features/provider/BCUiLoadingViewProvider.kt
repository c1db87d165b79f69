/*
 * Must return a non-null fragment for the given indicator style, unlike the nullable custom layout
 * fragments.
 */
package at.privatra.sdk.ui.features.provider

import androidx.fragment.app.Fragment

/** Supplies the view shown while the SDK is loading; the host app may replace it. */
interface BCUiLoadingViewProvider {
    fun getLoadingView(style: BCUiLoadingIndicatorStyle): Fragment
}
