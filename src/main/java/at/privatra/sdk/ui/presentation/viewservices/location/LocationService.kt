/*
 * Device location access: whether location services are on, and a suspending one-shot read.
 */
package at.privatra.sdk.ui.presentation.viewservices.location

import android.location.Location

interface LocationService {
    fun isLocationServiceEnabled(): Boolean

    /**
     * Suspends until the Location arrives; null when none is available.
     */
    suspend fun getLocation(): Location?
}
