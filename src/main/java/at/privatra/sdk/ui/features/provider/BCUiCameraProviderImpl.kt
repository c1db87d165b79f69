/*
 * Asks for the camera permission through the permission view-request channel and turns each result
 * into a callback or a dialog raised through the message channel. Granted calls success and denied
 * calls error with the camera permission error. A rationale result shows an explanation dialog
 * whose Continue action re-enters requestPermission, and a permanently denied result shows a
 * dialog that offers the app settings. The only state is the context and the two channels given at
 * construction, so one call may run several permission rounds.
 */
package at.privatra.sdk.ui.features.provider

import android.Manifest
import android.content.Context
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BCUiCameraPermissionError
import at.privatra.sdk.ui.business.models.BCUiDialogModel
import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.presentation.extensions.getApplicationName
import at.privatra.sdk.ui.presentation.extensions.getCancelButton
import at.privatra.sdk.ui.presentation.extensions.getContinueButton
import at.privatra.sdk.ui.presentation.extensions.getSettingsButton
import at.privatra.sdk.ui.presentation.extensions.openAppSettings
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.message.DialogRequest
import at.privatra.sdk.ui.presentation.viewservices.message.MessageRequest
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionRequest

internal class BCUiCameraProviderImpl(
    private val context: Context,
    private val permissionRequest: ViewRequestImpl<PermissionRequest>,
    private val messageRequest: ViewRequestImpl<MessageRequest>,
) : BCUiCameraProvider {

    override fun requestCameraPermission(
        success: () -> Unit,
        error: (BCUiError) -> Unit,
    ) {
        // The first round passes true for checkRationale, so this attempt can come back as
        // ASK_PERMISSION_RATIONALE and show the explanation dialog.
        requestPermission(true, success, error)
    }

    private fun requestPermission(
        checkRationale: Boolean,
        success: () -> Unit,
        error: (BCUiError) -> Unit,
    ) {
        // Only the camera permission is requested; the result lambda is the only place where
        // success, error or a dialog is triggered.
        permissionRequest.raise(
            PermissionRequest(
                arrayOf(Manifest.permission.CAMERA),
                checkRationale
            ) { permissionResult ->
                when (permissionResult) {
                    PermissionRequest.PermissionResult.GRANTED ->
                        success()

                    PermissionRequest.PermissionResult.DENIED ->
                        error(BCUiCameraPermissionError.INSTANCE)

                    // success and error are passed through so that a later grant or denial from
                    // the repeated request still reaches the original caller.
                    PermissionRequest.PermissionResult.ASK_PERMISSION_RATIONALE ->
                        openExplanationDialog(success, error)

                    // The user is offered the app settings; Cancel calls error.
                    PermissionRequest.PermissionResult.PERMANENTLY_DENIED ->
                        openPermanentlyDeniedDialog(error)
                    else -> {}
                }
            })
    }

    private fun openExplanationDialog(
        success: () -> Unit,
        error: (BCUiError) -> Unit,
    ) {
        // The application name is formatted into the title here, while the permanently denied
        // dialog formats it into the message.
        messageRequest.raise(
            DialogRequest(
                BCUiDialogModel(
                    R.drawable.bcui_ic_error,
                    R.color.privatra_blue,
                    title = String.format(
                        context.getString(R.string.bcui_permission_camera_title),
                        context.getApplicationName()
                    ),
                    message = context.getString(R.string.bcui_permission_camera_message),
                    actions = listOf(
                        context.getCancelButton(),
                        context.getContinueButton { requestPermission(false, success, error) }
                    )
                )
            )
        )
    }

    /**
     * The Settings action only opens the app settings and calls neither callback, so the caller
     * gets no result from this path.
     */
    private fun openPermanentlyDeniedDialog(error: (BCUiError) -> Unit) {
        messageRequest.raise(
            DialogRequest(
                BCUiDialogModel(
                    R.drawable.bcui_ic_error,
                    R.color.privatra_blue,
                    title = context.getString(R.string.bcui_permission_camera_denied_title),
                    message = String.format(
                        context.getString(R.string.bcui_permission_camera_denied_message),
                        context.getApplicationName()
                    ),
                    actions = listOf(
                        context.getCancelButton { error(BCUiCameraPermissionError.INSTANCE) },
                        context.getSettingsButton { context.openAppSettings() }
                    )
                )
            ))
    }
}
