/*
 * JSON round trip for a velocity limit with p1h and p1d counts. fromJson returns null for null
 * input, and a missing field reads as 0 through optInt.
 */
package at.privatra.sdk.token

import org.json.JSONObject

data class BCTokenDtoLimitVelocity(
    val p1h: Int,
    val p1d: Int
) {
    companion object {
        fun fromJson(json: String?) : BCTokenDtoLimitVelocity? {
            if (json == null) return null
            val o = JSONObject(json)
            return BCTokenDtoLimitVelocity(o.optInt("p1h"), o.optInt("p1d"))
        }
    }

    fun toJson() : String {
        val o = JSONObject()
        o.put("p1h", p1h)
        o.put("p1d", p1d)
        return o.toString()
    }
}
