/*
 * Holds four integer limit amounts under the keys p1w, p1d, p4d and p10d, and converts them to and
 * from a flat JSON object.
 */
package at.privatra.sdk.token

import org.json.JSONObject

data class BCTokenDtoLimitValue(
    val p1w: Int,
    val p1d: Int,
    val p4d: Int,
    val p10d: Int
) {
    companion object {
        fun fromJson(json: String?) : BCTokenDtoLimitValue? {
            if (json == null) return null
            val o = JSONObject(json)
            return BCTokenDtoLimitValue(
                o.optInt("p1w"),
                o.optInt("p1d"),
                o.optInt("p4d"),
                o.optInt("p10d")
            )
        }
    }

    fun toJson() : String{
        val o = JSONObject()
        o.put("p1w", p1w)
        o.put("p1d", p1d)
        o.put("p4d", p4d)
        o.put("p10d", p10d)
        return o.toString()
    }
}
