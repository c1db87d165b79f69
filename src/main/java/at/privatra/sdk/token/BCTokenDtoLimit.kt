/*
 * Converts a limit between JSON text and its value part, velocity part and per-transaction figure.
 * The nested parts are written as JSON strings rather than nested objects.
 */
package at.privatra.sdk.token

import org.json.JSONObject

data class BCTokenDtoLimit (
    val value: BCTokenDtoLimitValue?,
    val velocity: BCTokenDtoLimitVelocity?,
    val per_tx: Int
) {
    companion object {
        fun fromJson(json: String?) : BCTokenDtoLimit? {
            if (json == null) return null
            val o = JSONObject(json)
            return BCTokenDtoLimit(
                BCTokenDtoLimitValue.fromJson(o.optNullableString("value")),
                BCTokenDtoLimitVelocity.fromJson(o.optNullableString("velocity")),
                o.optInt("per_tx")
            )
        }
    }

    fun toJson() : String {
        val o = JSONObject()
        // A null part is put as null, which org.json treats as removing the key, so that key is
        // absent from the output.
        o.put("value", value?.toJson())
        o.put("velocity", velocity?.toJson())
        o.put("per_tx", per_tx)
        return o.toString()
    }
}
