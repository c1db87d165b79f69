package at.privatra.sdk.token

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * This class holds information about limit a token.
 *
 * @property value    Holds money value values.
 * @property velocity Counter based values.
 * @property per_tx   Per transaction value.
 */
@Parcelize
data class BCLimit internal constructor(val value: BCLimitValue?, val velocity: BCLimitVelocity?, val per_tx: Int) : Parcelable
