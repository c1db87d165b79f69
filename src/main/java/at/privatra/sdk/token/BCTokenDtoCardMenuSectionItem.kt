/*
 * Maps one menu-item JSON string to icon, url, label and value. Each of these is null when its key
 * is missing or JSON null, and null input returns null.
 */
package at.privatra.sdk.token

import org.json.JSONObject

data class BCTokenDtoCardMenuSectionItem(
        val iconUrl: String?,
        val menuItemUrl: String?,
        val label: String?,
        val value: String?
) {
    companion object {
        fun fromJson(json: String?) : BCTokenDtoCardMenuSectionItem? {
            if (json == null) return null
            val o = JSONObject(json)
            return BCTokenDtoCardMenuSectionItem(
                    o.getNullableString("icon"),
                    o.getNullableString("url"),
                    o.getNullableString("label"),
                    o.getNullableString("value")
            )
        }
    }
}
