/*
 * Supplies a fixed URL for legal metadata and maps its JSON response text into a BCLegal, throwing
 * when no BCLegal results.
 */
package at.privatra.sdk.token

import org.json.JSONException

/**
 * Default implementation for the [BCCustomLegalProvider].
 */
internal class BCDefaultLegalProvider : BCCustomLegalProvider {

    override val legalUrl: String
        get() = "https://assets.sdk-vendor.example/meta.json"

    @Throws(JSONException::class)
    override fun mapLegalUrlResponse(response: String): BCLegal {
        // A null from BCLegal.fromJson becomes a plain Exception, so the caller never receives
        // null.
        return BCLegal.fromJson(response) ?: throw Exception("Failed to map legal response.")
    }
}
