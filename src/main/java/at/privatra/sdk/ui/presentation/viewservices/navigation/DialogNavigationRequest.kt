/*
 * Navigation request carrying a BCUiDialogModel, separate from the message-service DialogRequest.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

import at.privatra.sdk.ui.business.models.BCUiDialogModel

internal class DialogNavigationRequest(
    val model: BCUiDialogModel
) : NavigationRequest()
