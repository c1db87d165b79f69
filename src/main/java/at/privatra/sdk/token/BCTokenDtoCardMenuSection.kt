/*
 * Builds one menu section from a JSON string, reading the scalar fields as optional strings. The
 * "items" object and the "items_order" array are required, so a missing one makes getJSONObject or
 * getJSONArray throw JSONException. Each item is read as a string, parsed by
 * BCTokenDtoCardMenuSectionItem.fromJson and stored under its key in a HashMap. itemsOrder keeps
 * the array's sequence separately from that unordered map.
 */
package at.privatra.sdk.token

import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedList

data class BCTokenDtoCardMenuSection(
        val label: String?,
        val privatraId: String?,
        val iconUrl: String?,
        val itemsOrder: LinkedList<String>?,
        val items: HashMap<String, BCTokenDtoCardMenuSectionItem>?,
        val reference: String?,
        val limit: String?,
        val currencyCode: String?,
        val contractId: String?
) {
    companion object {
        fun fromJson(json: String?): BCTokenDtoCardMenuSection? {
            if (json == null) return null
            val o = JSONObject(json)
            val label = o.getNullableString("label")
            val privatraId = o.getNullableString("privatra_id")
            val iconUrl = o.getNullableString("icon")
            val reference = o.getNullableString("reference")
            val limit = o.getNullableString("limit")
            val currencyCode = o.getNullableString("currency")
            val contractId = o.getNullableString("contract_id")

            val itemsMap = HashMap<String, BCTokenDtoCardMenuSectionItem>()
            val itemsMapObject = o.getJSONObject("items")

            val iter = itemsMapObject.keys()
            while(iter.hasNext()) {
                val key = iter.next()
                // An item whose parse returns null is dropped, so the map can hold fewer entries
                // than the object has keys.
                val value = itemsMapObject.getString(key)
                val item = BCTokenDtoCardMenuSectionItem.fromJson(value)
                if (item != null) {
                    itemsMap[key] = item
                }
            }

            val itemsOrder = LinkedList<String>()
            val itemsArray: JSONArray = o.getJSONArray("items_order")
            for (i in 0 until itemsArray.length()) {
                val itemKey = itemsArray.get(i)
                // Index i always equals the list's current size, so this appends in array order.
                // toString turns a numeric entry such as 3 into "3".
                itemsOrder.add(i, itemKey.toString())
            }
            return BCTokenDtoCardMenuSection(label, privatraId, iconUrl, itemsOrder, itemsMap, reference, limit, currencyCode, contractId)
        }
    }
}
