/*
 * Holds the activity given at construction and returns it unchanged.
 */
package at.privatra.sdk.ui.features.provider

import androidx.fragment.app.FragmentActivity

internal class BCUiContextProviderImpl(
    override val activity: FragmentActivity
) : BCUiContextProvider
