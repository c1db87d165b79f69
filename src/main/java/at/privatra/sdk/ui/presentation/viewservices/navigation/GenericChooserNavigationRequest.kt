package at.privatra.sdk.ui.presentation.viewservices.navigation

import at.privatra.sdk.ui.business.models.GenericChooserModel

/**
 * Bottom Sheet Navigation to show a generic item chooser.
 */
class GenericChooserNavigationRequest(
    val title: String,
    val items: List<GenericChooserModel>?
) : NavigationRequest()
