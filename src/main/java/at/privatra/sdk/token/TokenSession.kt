/*
 * Keeps the token store together with the legal information, which is loaded once from the store
 * when the session is created.
 */
package at.privatra.sdk.token

/**
 * The state of the token SDK in this process: its store and the legal information last synced.
 */
class TokenSession(val preferencesManager: TokenStore) {

    /** Starts with the legal information stored by the last sync. */
    var legal: BCLegal? = try {
        BCLegal.fromJson(preferencesManager.preferences.getString("KEY_LEGAL"))
    } catch (e: Exception) {
        // Any failure while reading or parsing the stored value leaves legal null.
        null
    }
}
