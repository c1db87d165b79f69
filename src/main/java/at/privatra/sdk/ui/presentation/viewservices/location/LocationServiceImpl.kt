/*
 * Implements LocationService on the platform LocationManager without requesting new fixes; it only
 * reads cached last known locations.
 */
package at.privatra.sdk.ui.presentation.viewservices.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

/**
 * Reads the device location from the platform LocationManager: the freshest last known fix of
 * the enabled providers, or null when there is none or the permission is missing.
 */
internal class LocationServiceImpl(private val context: Context) : LocationService {
    /**
     * A getter, so the system service is looked up again on every use rather than held.
     */
    private val locationManager: LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    override fun isLocationServiceEnabled(): Boolean =
        LocationManagerCompat.isLocationEnabled(locationManager)

    @SuppressLint("MissingPermission")
    override suspend fun getLocation(): Location? = try {
        // Of the enabled providers' cached fixes, the one with the greatest time wins; providers
        // with no fix drop out, and an empty list gives null.
        locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
    } catch (e: SecurityException) {
        null
    }
}
