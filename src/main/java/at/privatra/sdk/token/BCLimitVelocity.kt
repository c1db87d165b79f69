package at.privatra.sdk.token

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * This class holds limit velocity information.
 *
 * @property p1h [Int] Amount for one hour in counts.
 * @property p1d [Int] Amount for one day in counts.
 */
@Parcelize
data class BCLimitVelocity internal constructor(val p1h: Int, val p1d: Int) : Parcelable
