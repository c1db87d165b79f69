/*
 * Holds string key-value pairs and serialises them as one flat JSON object.
 */
package at.privatra.sdk.ui.business.models

import org.json.JSONObject

/** Loyalty values of the host app's user, handed to the mini apps (VAS) as JSON. */
data class BCUiLoyaltyData(val values: Map<String, String>) {
    /**
     * An empty map gives "{}".
     */
    fun toJsonString(): String = JSONObject(values).toString()
}
