/*
 * Converts legal-terms data between a JSON string and a value object, keeping the version at the
 * top level and both URLs nested in a "legal" object. toJson writes exactly the shape that
 * fromJson reads, so a stored copy can be read back.
 */
package at.privatra.sdk.token

import org.json.JSONException
import org.json.JSONObject

/**
 * This class holds the data regarding the legal URLs.
 */
data class BCLegal(
        val version: Int,
        val termsAndConditionsUrl: String,
        val dataPrivacyUrl: String
) {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(json: String?): BCLegal? {
            if (json != null) {
                val legalJson = JSONObject(json)
                // A missing "legal" object throws JSONException, while missing fields below fall
                // back to the opt defaults (version becomes 0) instead of failing.
                val legal = legalJson.getJSONObject("legal")

                val version = legalJson.optInt("version")
                val termsAndConditionsUrl = legal.optString("terms_and_conditions_url")
                val dataPrivacyUrl = legal.optString("data_privacy_url")
                return BCLegal(version, termsAndConditionsUrl, dataPrivacyUrl)
            }
            return null
        }
    }

    /**
     * Creates a JSON string from the BCLegal class.
     *
     * @return A JSON representation of the BCLegal class.
     */
    @Throws(JSONException::class)
    fun toJson(): String {
        val legalJson = JSONObject()
        legalJson.put("terms_and_conditions_url", termsAndConditionsUrl)
        legalJson.put("data_privacy_url", dataPrivacyUrl)

        val jsonObject = JSONObject()
        jsonObject.put("version", version)
        jsonObject.put("legal", legalJson)
        return jsonObject.toString()
    }
}
