/*
 * Lets a model fill itself from a JSONObject and write itself out as text.
 */
package at.privatra.sdk.token

import org.json.JSONObject

/**
 * A type that [BCTokenJsonUtil] reads and writes; implementations have a no-argument constructor.
 */
interface JsonModel {
    fun fromJson(json: JSONObject)

    fun toJson(): String
}
