/*
 * Function object that writes the result's name to the debug log through Timber; it returns
 * nothing and keeps no state between calls.
 */
package at.privatra.sdk.ui.features.tutorial

import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionRequest
import timber.log.Timber

/**
 * Logs the result of the notification permission request.
 */
internal object PermissionResultLogger : (PermissionRequest.PermissionResult) -> Unit {

    override fun invoke(result: PermissionRequest.PermissionResult) {
        Timber.d("Notification permission request result: ${result.name}")
    }
}
