/*
 * Parses a card-menu JSON string into an optional wallet section and an optional list of card
 * sections. Each nested section is read as a string and handed to
 * BCTokenDtoCardMenuSection.fromJson. Null input returns null, and malformed text throws from the
 * JSONObject constructor.
 */
package at.privatra.sdk.token

import org.json.JSONObject

data class BCTokenDtoCardMenu(

    val walletSection: BCTokenDtoCardMenuSection?,
    val cardSection: List<BCTokenDtoCardMenuSection>?
) {
    companion object {
        fun fromJson(json: String?) : BCTokenDtoCardMenu? {
            if (json == null) return null
            val o = JSONObject(json)

            // A missing or JSON-null "wallet" key gives a null wallet section rather than an
            // error.
            val walletSection = BCTokenDtoCardMenuSection.fromJson(o.getNullableString("wallet"))
            var cardSection: List<BCTokenDtoCardMenuSection>? = null
            // A single "card" wins. When it is present "cards" is never read, and a null "card"
            // leaves cardSection null.
            if (o.has("card")) {
                val card = BCTokenDtoCardMenuSection.fromJson(o.getNullableString("card"))
                if (card != null) {
                    cardSection = listOf(card)
                }
            } else if (o.has("cards")) {
                val cardsArray = o.getJSONArray("cards")
                val list: MutableList<BCTokenDtoCardMenuSection> = ArrayList()
                for (i in 0 until cardsArray.length()) {
                    val sectionJson = cardsArray.getString(i)
                    val section = BCTokenDtoCardMenuSection.fromJson(sectionJson)
                    if (section != null) {
                        list.add(section)
                    }
                }
                // An empty "cards" array yields an empty list, not null. With neither key present,
                // cardSection stays null.
                cardSection = list
            }

            return BCTokenDtoCardMenu(walletSection, cardSection)
        }
    }
}

// Returns null when the key is missing or holds JSON null.
internal fun JSONObject.getNullableString(key: String): String? =
    if (isNull(key)) null else getString(key)
