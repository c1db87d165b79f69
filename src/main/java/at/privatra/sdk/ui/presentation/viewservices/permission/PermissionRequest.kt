package at.privatra.sdk.ui.presentation.viewservices.permission

/**
 * Class used to store permission request (including its result) and
 * optionaly rationale for that permisison.
 */
class PermissionRequest(val permissions: Array<String>,
                        val askPermissionRationale: Boolean = false,
                        val result: (PermissionResult) -> Unit) {

    /**
     * Outcome handed to result. GRANTED can be reported without any dialog when nothing is
     * missing; DENIED is only produced from the platform dialog result.
     */
    enum class PermissionResult {
        /**
         * Permission has been granted.
         */
        GRANTED,

        /**
         * User rejected the permission.
         */
        DENIED,

        /**
         * Perission rationale should be presented to user.
         */
        ASK_PERMISSION_RATIONALE,

        /**
         * User rejected the permission and "Do not ask again" was selected so the
         * user should be asked to grant permission via applications settings.
         */
        PERMANENTLY_DENIED
    }
}
