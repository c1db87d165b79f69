package at.privatra.sdk.token

/**
 * Access to the stored token data.
 */
class TokenStore(@JvmField val preferences: TokenPreferences) {

    /** The IV the fingerprint key last encrypted with. */
    fun getIv(): ByteArray? = preferences.getBytes("KEY_FINGERPRINT_IV")
}
