/*
 * Asks MessageServiceImpl to show this model, replacing any visible message dialog.
 */
package at.privatra.sdk.ui.presentation.viewservices.message

import at.privatra.sdk.ui.business.models.BCUiDialogModel

internal class DialogRequest(val model: BCUiDialogModel) : MessageRequest()
