/*
 * Turns each UI error into a dialog model with a fixed error icon, a title, a message and one
 * primary button. toDialogModel picks title and message string resources for each error.
 * createErrorDialogFromResources resolves the message and hands off to createErrorDialogModel,
 * which builds the final model. The caller's callback is attached to that single button. Only the
 * fallback branch forwards a custom button label; every other branch shows the default close text.
 */
package at.privatra.sdk.ui.presentation.extensions

import android.content.Context
import android.os.Build

import androidx.annotation.StringRes

import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BCUiBluebuyNotSupportedError
import at.privatra.sdk.ui.business.models.BCUiBluetoothNotAvailableError
import at.privatra.sdk.ui.business.models.BCUiBluetoothPermissionError
import at.privatra.sdk.ui.business.models.BCUiCameraPermissionError
import at.privatra.sdk.ui.business.models.BCUiDialogModel
import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.business.models.BCUiGenericError
import at.privatra.sdk.ui.business.models.BCUiHttpError
import at.privatra.sdk.ui.business.models.BCUiLocationPermissionError
import at.privatra.sdk.ui.business.models.BCUiMCommerceError
import at.privatra.sdk.ui.business.models.BCUiNoPayableAccountsError
import at.privatra.sdk.ui.business.models.BCUiNoVendingMachineConnectedError
import at.privatra.sdk.ui.business.models.BCUiVendingMachineNotFoundError

/**
 * The singleton errors are compared by equality with their INSTANCE. BCUiGenericError is matched
 * by type so that its own message is shown. Any other error falls through to the no-connectivity
 * dialog, which is the only branch that uses negativeButtonText.
 */
fun BCUiError.toDialogModel(
    context: Context,
    @StringRes negativeButtonText: Int? = null,
    negativeButtonAction: (() -> Unit)? = null,
): BCUiDialogModel {
    return when (this) {
        BCUiNoPayableAccountsError.INSTANCE -> createErrorDialogFromResources(
            context,
            R.string.bcui_blueBuy_error_noPayableAccounts_title,
            R.string.bcui_blueBuy_error_noPayableAccounts_message,
            onAction = negativeButtonAction,
        )
        BCUiHttpError.INSTANCE -> createErrorDialogFromResources(
            context,
            R.string.bcui_error_http_title,
            R.string.bcui_error_http_message,
            onAction = negativeButtonAction,
        )
        // From API 31 (Android 12, where Bluetooth became a runtime permission) the
        // denied-permission texts are shown; on older versions the Bluetooth-disabled texts are
        // shown instead.
        BCUiBluetoothPermissionError.INSTANCE -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            createErrorDialogFromResources(
                context,
                R.string.bcui_permission_bluetooth_denied_title,
                R.string.bcui_permission_bluetooth_denied_message,
                onAction = negativeButtonAction,
            )
        } else {
            createErrorDialogFromResources(
                context,
                R.string.bcui_permission_bluetooth_disabled_title,
                R.string.bcui_permission_bluetooth_disabled_message,
                onAction = negativeButtonAction,
            )
        }
        BCUiCameraPermissionError.INSTANCE -> createErrorDialogFromResources(
            context,
            R.string.bcui_permission_camera_denied_title,
            R.string.bcui_permission_camera_denied_message,
            onAction = negativeButtonAction,
        )
        BCUiLocationPermissionError.INSTANCE -> createErrorDialogFromResources(
            context,
            R.string.bcui_permission_location_denied_title,
            R.string.bcui_permission_location_denied_message,
            onAction = negativeButtonAction,
        )
        BCUiBluetoothNotAvailableError.INSTANCE -> createErrorDialogFromResources(
            context,
            R.string.bcui_error_bluebuy_noBluetooth_title,
            R.string.bcui_error_bluebuy_noBluetooth_message,
            onAction = negativeButtonAction,
        )
        BCUiBluebuyNotSupportedError.INSTANCE -> createErrorDialogFromResources(
            context,
            R.string.bcui_error_bluebuy_notSupported_title,
            R.string.bcui_error_bluebuy_notSupported_message,
            onAction = negativeButtonAction,
        )
        BCUiVendingMachineNotFoundError.INSTANCE -> createErrorDialogFromResources(
            context,
            R.string.bcui_blueBuy_error_noMachines_title,
            R.string.bcui_blueBuy_error_noMachines_message,
            onAction = negativeButtonAction,

        )
        BCUiNoVendingMachineConnectedError.INSTANCE -> createErrorDialogFromResources(
            context,
            R.string.bcui_error_bluebuy_noConnection_title,
            R.string.bcui_error_bluebuy_noConnection_message,
            onAction = negativeButtonAction,
        )
        BCUiMCommerceError.INSTANCE -> createErrorDialogFromResources(
            context,
            R.string.bcui_error_mCommerce_title,
            R.string.bcui_error_mCommerce_message,
            onAction = negativeButtonAction,
        )
        is BCUiGenericError -> createErrorDialogModel(
                context,
                R.string.bcui_error_general_title,
                this.message,
                onAction = negativeButtonAction
            )
        else -> createErrorDialogModel(
            context,
            R.string.bcui_error_noConnectivity_title,
            context.getCustomString(R.string.bcui_error_noConnectivity_message),
            negativeButtonText = negativeButtonText,
            onAction = negativeButtonAction,
        )
    }
}

/**
 * Only the message is resolved here. The title stays a resource id because createErrorDialogModel
 * resolves it. No button label is passed, so the button falls back to the default close text.
 */
fun createErrorDialogFromResources(
    context: Context,
    @StringRes titleId: Int,
    @StringRes subtitleId: Int,
    onAction: (() -> Unit)?
): BCUiDialogModel {
    return createErrorDialogModel(
        context,
        titleId,
        message = context.getCustomString(subtitleId),
        onAction = onAction
    )
}

/**
 * A null message becomes an empty string. The button label is bcui_button_close whenever
 * negativeButtonText is null. The icon and its tint are the same for every error dialog.
 */
fun createErrorDialogModel(
    context: Context,
    @StringRes title: Int,
    message: String?,
    @StringRes negativeButtonText: Int? = null,
    onAction: (() -> Unit)?,
): BCUiDialogModel {
    // The title is resolved through getCustomString, but the button label through plain getString.
    // onAction is assigned after the action model is built and is stored even when null.
    return BCUiDialogModel(
        iconRes = R.drawable.bcui_ic_error,
        iconTintColorRes = R.color.privatra_blue,
        title = context.getCustomString(title),
        message = message.orEmpty(),
        actions = listOf(
            BCUiDialogModel.ActionModel(
                context.getString(negativeButtonText ?: R.string.bcui_button_close),
                BCUiDialogModel.ActionModel.Type.PRIMARY
            ).apply { action = onAction }
        )
    )
}
