package at.privatra.sdk.ui.features.provider

import android.location.Location
import at.privatra.sdk.ui.business.models.BCUiError
import java.io.Serializable

/**
 * Provider the Merchant needs to implement, if the SDK should handle permission (and the address)
 * itself.
 *
 */
interface BCUiLocationProvider : Serializable {

    /**
     * Checks if the application has already permission to access to the DEVICE location.
     * if permission is denied, permission request will be triggered. If permission was granted,
     * an attempt to receive the users current DEVICE location will be started.
     * If an error occurs during a locations fetch, an [BCUiError] will be supplied.
     *
     * @param success called on success. Supplies a location object that can be later resolved using an [android.location.Geocoder].
     * @param error called on error
     * @param isRequestRequired Defines if the SDK should ask the [BCUiLocationProvider] for permission
     * or request the location service itself.
     * - Supply TRUE if the [BCUiLocationProvider] can handle the request for permissions and location services.
     * - Supply FALSE if the SDK should request the permission and location service itself.
     */
    fun getLocation(
        success: (location: Location) -> Unit,
        error: (error: BCUiError) -> Unit,
        isRequestRequired: Boolean = true,
    )

    /**
     * Checks if the application has already permission to access to the DEVICE location.
     * If the location permission is not granted yet, permission request will be triggered.
     *
     * @param success called, if location permission already granted or if permission was granted.
     * @param error called if permission was denied
     */
    fun requestLocationPermission(
        success: () -> Unit,
        error: (error: BCUiError) -> Unit,
    )

    /**
     * Checks if the application has already permission to access to the location service.
     * If the location service is not activated, this will be triggered.
     *
     * @param success called, if location service already granted or if location service was activated
     * @param error called if location service was denied
     */
    fun requestLocationService(
        success: () -> Unit,
        error: (error: BCUiError) -> Unit,
    )
}
