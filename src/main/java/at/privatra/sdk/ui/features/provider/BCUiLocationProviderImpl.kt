/*
 * Delivers a device location or a permission/service outcome to callers through success and error
 * callbacks, falling back to the configured default location when a real fix cannot be obtained.
 * Permission prompts and dialogs are not shown here directly; they are raised as requests on the
 * two injected view request channels, and their outcomes come back later through lambdas. Every
 * public entry point that needs permission goes through requestPermission, whose result handler
 * branches into the explanation dialog, the permanently-denied dialog, or the caller's success or
 * error path.
 */
package at.privatra.sdk.ui.features.provider

import android.content.Intent
import android.provider.Settings
import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Build
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BCUiDialogModel
import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.business.models.BCUiLocationPermissionError
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.injection.inject
import at.privatra.sdk.ui.presentation.extensions.getApplicationName
import at.privatra.sdk.ui.presentation.extensions.getCancelButton
import at.privatra.sdk.ui.presentation.extensions.getContinueButton
import at.privatra.sdk.ui.presentation.extensions.getSettingsButton
import at.privatra.sdk.ui.presentation.extensions.openAppSettings
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.location.LocationService
import at.privatra.sdk.ui.presentation.viewservices.message.DialogRequest
import at.privatra.sdk.ui.presentation.viewservices.message.MessageRequest
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionRequest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BCUiLocationProviderImpl(
    private val context: Context,
    private val permissionRequest: ViewRequestImpl<PermissionRequest>,
    private val messageRequest: ViewRequestImpl<MessageRequest>
) : BCUiLocationProvider, KoinComponent {

    /**
     * Config is read from this repository on every call rather than cached, so
     * forceDefaultLocation and defaultLocation are checked afresh for each request.
     */
    private val settingsRepository: SettingsRepository by inject()
    private val locationService: LocationService by inject()

    /**
     * Cancel reports a permission error. Continue calls requestPermission again with
     * askPermissionRationale false, so a second ASK_PERMISSION_RATIONALE does not loop back to
     * this dialog.
     */
    private fun openExplanationDialog(success: () -> Unit, error: (BCUiError) -> Unit) {
        // The application name is formatted into both the title and the message strings.
        val dialogModel = BCUiDialogModel(
            iconRes = R.drawable.bcui_ic_error,
            iconTintColorRes = R.color.privatra_blue,
            title = context.getString(R.string.bcui_permission_location_title).format(context.getApplicationName()),
            message = context.getString(R.string.bcui_permission_location_message).format(context.getApplicationName()),
            actions = listOf(
                context.getCancelButton {
                    error(BCUiLocationPermissionError.INSTANCE)
                },
                context.getContinueButton {
                    // Asked again without the explanation, so the system dialog shows.
                    requestPermission(false, success, error)
                }
            )
        )

        messageRequest.raise(DialogRequest(dialogModel))
    }

    /**
     * onCancel defaults to doing nothing because getLocation already hands back the default
     * location; requestLocationService passes a callback that turns cancel into an error.
     */
    private fun openLocationServiceDialog(onCancel: () -> Unit = {}) {
        val dialogModel = BCUiDialogModel(
            iconRes = R.drawable.bcui_ic_error,
            iconTintColorRes = R.color.privatra_blue,
            title = context.getString(R.string.bcui_location_disabled_title),
            message = context.getString(R.string.bcui_location_disabled_message).format(context.getApplicationName()),
            actions = listOf(
                context.getCancelButton(onCancel),
                context.getSettingsButton {
                    // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a Context that is
                    // not an Activity. Choosing Settings invokes no caller callback.
                    context.startActivity(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            )
        )

        messageRequest.raise(DialogRequest(dialogModel))
    }

    /**
     * Only Cancel reports the error; the Settings button opens the app's settings screen and calls
     * neither callback.
     */
    private fun openPermanentlyDeniedDialog(error: (BCUiError) -> Unit) {
        val dialogModel = BCUiDialogModel(
            iconRes = R.drawable.bcui_ic_error,
            iconTintColorRes = R.color.privatra_blue,
            title = context.getString(R.string.bcui_permission_location_denied_title),
            message = context.getString(R.string.bcui_permission_location_denied_message)
                .format(context.getApplicationName()),
            actions = listOf(
                context.getCancelButton {
                    error(BCUiLocationPermissionError.INSTANCE)
                },
                context.getSettingsButton { context.openAppSettings() }
            )
        )

        messageRequest.raise(DialogRequest(dialogModel))
    }

    internal fun requestPermission(
        askPermissionRationale: Boolean,
        success: () -> Unit,
        error: (BCUiError) -> Unit
    ) {
        // On API 29 (Q) and newer the fine location permission is requested, and on older versions
        // the coarse one.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Manifest.permission.ACCESS_FINE_LOCATION
        } else {
            Manifest.permission.ACCESS_COARSE_LOCATION
        }
        val request = PermissionRequest(
            permissions = arrayOf(permission),
            askPermissionRationale = askPermissionRationale
        ) { result ->
            when (result) {
                PermissionRequest.PermissionResult.GRANTED -> success()
                PermissionRequest.PermissionResult.DENIED -> error(BCUiLocationPermissionError.INSTANCE)
                // The explanation dialog may call requestPermission again, so one call can show
                // the system prompt twice.
                PermissionRequest.PermissionResult.ASK_PERMISSION_RATIONALE ->
                    openExplanationDialog(success, error)
                PermissionRequest.PermissionResult.PERMANENTLY_DENIED ->
                    openPermanentlyDeniedDialog(error)
            }
        }
        permissionRequest.raise(request)
    }

    /**
     * A missing default location is reported as BCUiLocationPermissionError even when the real
     * cause was disabled location services or a null fix.
     */
    internal fun useDefaultLocation(success: (location: Location) -> Unit, error: (BCUiError) -> Unit) {
        val defaultLocation = settingsRepository.config.defaultLocation

        if (defaultLocation != null) {
            success(defaultLocation)
        } else {
            error(BCUiLocationPermissionError.INSTANCE)
        }
    }

    override fun getLocation(
        success: (Location) -> Unit,
        error: (BCUiError) -> Unit,
        askPermission: Boolean
    ) {
        // Branch order matters: forceDefaultLocation overrides askPermission, so no permission
        // prompt or location lookup happens while it is set.
        when {
            settingsRepository.config.forceDefaultLocation -> useDefaultLocation(success, error)
            // Without asking for permission the location is read directly, and a null result falls
            // back to the default. Because GlobalScope.launch is given no dispatcher, it runs on
            // Dispatchers.Default, so success or error may be called off the main thread.
            askPermission.not() -> GlobalScope.launch {
                locationService.getLocation()?.let(success) ?: useDefaultLocation(success, error)
            }
            else -> {
                // Any permission failure, including cancelling a dialog, is replaced by the
                // default location, so the caller sees the error callback only when no default is
                // configured.
                requestPermission(
                    askPermissionRationale = true,
                    success = {
                        when (locationService.isLocationServiceEnabled()) {
                            // The caller gets the default location (or the error) at once, as
                            // for a refused permission; the dialog offers the location settings.
                            false -> {
                                openLocationServiceDialog()
                                useDefaultLocation(success, error)
                            }
                            true -> GlobalScope.launch {
                                locationService.getLocation()?.let(success) ?: useDefaultLocation(success, error)
                            }
                        }
                    },
                    error = {
                        useDefaultLocation(success, error)
                    }
                )
            }
        }
    }

    /**
     * The first request shows the explanation dialog if the system asks for a rationale.
     */
    override fun requestLocationPermission(
        success: () -> Unit,
        error: (BCUiError) -> Unit
    ) {
        requestPermission(true, success, error)
    }

    /**
     * Succeeds only when permission is granted and location services are on. A disabled service
     * shows the settings dialog, and only its Cancel button reports the error.
     */
    override fun requestLocationService(
        success: () -> Unit,
        error: (BCUiError) -> Unit
    ) {
        requestPermission(
            askPermissionRationale = true,
            success = {
                when(locationService.isLocationServiceEnabled()) {
                    true -> success()
                    false -> openLocationServiceDialog { error(BCUiLocationPermissionError.INSTANCE) }
                }
            },
            error = {
                error(BCUiLocationPermissionError.INSTANCE)
            }
        )
    }
}
