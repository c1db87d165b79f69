package at.privatra.sdk.token

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * This class holds limit value information.
 *
 * @property p1w [Int] Amount for one week in minor units.
 * @property p1d [Int] Amount for one day in minor units.
 * @property p4d [Int] Amount for four days in minor units.
 * @property p10d [Int] Amount for ten days in minor units.
 */
@Parcelize
data class BCLimitValue internal constructor(val p1w: Int, val p1d: Int, val p4d: Int, val p10d: Int) : Parcelable
