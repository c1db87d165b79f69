package at.privatra.sdk.ui.presentation.viewservices.navigation

import at.privatra.sdk.ui.features.genericchooser.GenericChooserFragment

/**
 * Bottom Sheet Navigation to show a generic item chooser.
 * Use GenericChooserNavigationRequest to use this without having to create the GenericChooserFragment.
 *
 * [fragment] is the configured generic chooser to show.
 */
internal class GenericChooserFragmentNavigationRequest(
    val fragment: GenericChooserFragment,
) : NavigationRequest()
