/*
 * Guards Bluetooth use for the SDK UI. One path checks that the device supports Bluetooth LE and
 * that the adapter is on. Another asks for the BLUETOOTH_CONNECT and BLUETOOTH_SCAN permissions
 * introduced in Android 12. Dialogs are raised through messageRequest and the system prompt
 * through permissionRequest, and their callbacks later call success or error. A rationale result
 * leads to an explanation dialog that can repeat the request, while a permanent denial leads to a
 * dialog that opens this app's settings page.
 */
package at.privatra.sdk.ui.features.provider

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BCUiBluetoothNotAvailableError
import at.privatra.sdk.ui.business.models.BCUiBluetoothPermissionError
import at.privatra.sdk.ui.business.models.BCUiDialogModel
import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.presentation.extensions.getApplicationName
import at.privatra.sdk.ui.presentation.extensions.getCancelButton
import at.privatra.sdk.ui.presentation.extensions.getContinueButton
import at.privatra.sdk.ui.presentation.extensions.getSettingsButton
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.message.DialogRequest
import at.privatra.sdk.ui.presentation.viewservices.message.MessageRequest
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionRequest
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionRequest.PermissionResult

internal class BCUiBluetoothProviderImpl(
    private val context: Context,
    private val permissionRequest: ViewRequestImpl<PermissionRequest>,
    private val messageRequest: ViewRequestImpl<MessageRequest>,
) : BCUiBluetoothProvider {

    override fun requestBluetooth(success: () -> Unit, error: (BCUiError) -> Unit) {
        // Without the BLE system feature there is no adapter worth checking, so error is reported
        // at once.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            error(BCUiBluetoothNotAvailableError.INSTANCE)
            return
        }
        // This is null when the service is not a BluetoothManager or has no adapter; the check
        // below treats null like a disabled adapter.
        val bluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

        if (bluetoothAdapter?.isEnabled != true) {
            // On this path neither success nor error is called. The dialog only offers Cancel or
            // opening the Bluetooth settings screen.
            messageRequest.raise(
                DialogRequest(
                    BCUiDialogModel(
                        iconRes = R.drawable.bcui_ic_error,
                        iconTintColorRes = R.color.privatra_blue,
                        title = context.getString(R.string.bcui_permission_bluetooth_disabled_title),
                        message = context.getString(R.string.bcui_permission_bluetooth_disabled_message),
                        actions = listOf(
                            context.getCancelButton(),
                            context.getSettingsButton {
                                // FLAG_ACTIVITY_NEW_TASK is needed because context is not known to
                                // be an Activity, and starting an activity from a non-Activity
                                // context requires it.
                                context.startActivity(
                                    Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                )
                            }
                        )
                    )
                )
            )
            return
        }
        // Reached only when BLE is supported and the adapter reports that it is enabled.
        success()
    }

    /**
     * The public entry asks with askPermissionRationale set to true. The retry from the explanation
     * dialog asks again with it set to false.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    override fun requestBluetoothPermission(success: () -> Unit, error: (BCUiError) -> Unit) =
        requestPermission(true, success, error)

    /**
     * Both permissions are asked for in one request. The API level S requirement on the public
     * entry matches these permissions only existing from API 31.
     */
    private fun requestPermission(askPermissionRationale: Boolean, success: () -> Unit, error: (BCUiError) -> Unit) =
        permissionRequest.raise(
            PermissionRequest(
                permissions = arrayOf(
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
                ),
                askPermissionRationale = askPermissionRationale,
            ) { permissionResult ->
                when (permissionResult) {
                    // Each of the four results leads to exactly one branch. success and error are
                    // passed on unchanged into the dialogs, so a retry reports back to the same
                    // caller.
                    PermissionResult.GRANTED -> success()
                    PermissionResult.DENIED -> error(BCUiBluetoothPermissionError.INSTANCE)
                    PermissionResult.ASK_PERMISSION_RATIONALE -> openExplanationDialog(success, error)
                    // A dialog points to the app settings; its Cancel calls error.
                    PermissionResult.PERMANENTLY_DENIED -> openPermanentlyDeniedDialog(error)
                }
            }
        )

    /**
     * The title string carries a format placeholder that is filled with the application name. Its
     * Cancel button is built without an action, so cancelling here calls neither callback.
     */
    private fun openExplanationDialog(success: () -> Unit, error: (BCUiError) -> Unit) {
        messageRequest.raise(
            DialogRequest(
                BCUiDialogModel(
                    iconRes = R.drawable.bcui_ic_error,
                    iconTintColorRes = R.color.privatra_blue,
                    title = context.getString(R.string.bcui_blueBuy_bluetoothDialog_title)
                        .format(context.getApplicationName()),
                    message = context.getString(R.string.bcui_blueBuy_bluetoothDialog_message),
                    actions = listOf(
                        context.getCancelButton(),
                        context.getContinueButton { requestPermission(false, success, error) }
                    )
                )
            )
        )
    }

    /**
     * Only error is taken, because nothing in this dialog can grant the permission. The Settings
     * button leaves the outcome open.
     */
    private fun openPermanentlyDeniedDialog(error: (BCUiError) -> Unit) {
        messageRequest.raise(
            DialogRequest(
                BCUiDialogModel(
                    iconRes = R.drawable.bcui_ic_error,
                    iconTintColorRes = R.color.privatra_blue,
                    title = context.getString(R.string.bcui_permission_bluetooth_denied_title),
                    message = context.getString(R.string.bcui_permission_bluetooth_denied_message)
                        .format(context.getApplicationName()),
                    actions = listOf(
                        context.getCancelButton { error(BCUiBluetoothPermissionError.INSTANCE) },
                        context.getSettingsButton {
                            // The package URI built from this app's package name makes the details
                            // screen open for this app rather than for some other one.
                            context.startActivity(
                                Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", context.packageName, null)
                                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            )
                        }
                    )
                )
            )
        )
    }
}
