package at.privatra.sdk.ui.features.tutorial

import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionRequest

/**
 * Logs the result of the notification permission request.
 */
internal object PermissionResultLogger : (PermissionRequest.PermissionResult) -> Unit {

    /**
     * Logs only the result's enum name.
     */
    override fun invoke(result: PermissionRequest.PermissionResult) {
        xe.a_2.a.d("Notification permission request result: ${result.name}")
    }
}
