package at.privatra.sdk.token

import org.json.JSONObject

/**
 * Helper extensions to avoid explicitly checking for `has` values and ease some workflows.
 */

/**
 * Returns the [String] for the given name, if present. Returns null otherwise.
 */
internal fun JSONObject.optNullableString(name: String): String? {
    // A missing key makes getString throw, which becomes null; any other failure also yields null.
    return try {
        getString(name)
    } catch (e: Exception) {
        null
    }
}
