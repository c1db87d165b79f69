package at.privatra.sdk.ui.presentation.viewservices.navigation

import at.privatra.sdk.ui.business.models.BCUiDialogModel

/**
 * [clearLastBackStackEntry]: When this is true and this document is opened, then the last BackHandlingEntry will be removed.
 */
internal class BottomSheetDialogNavigationRequest(
    val title: String?,
    val model: BCUiDialogModel,
    val clearLastBackStackEntry: Boolean = false,
    val allowForAllNavigationHandlers: Boolean = false
) : NavigationRequest()
