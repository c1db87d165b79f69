/*
 * Wraps one private SharedPreferences file with typed getters and committing setters. Byte arrays
 * are stored as Base64 strings under the same keys as plain strings, so putBytes, getString and
 * getBytes all share one key space.
 */
package at.privatra.sdk.token

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

/**
 * The token SDK's key-value store, backed by [SharedPreferences] (log tag "BCTokenSharedPreferencesManager").
 * Each put commits at once and throws when the commit fails.
 */
class TokenPreferences(context: Context) {

    @JvmField
    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("at.privatra.sdk.token.preferences", Context.MODE_PRIVATE)

    @Throws(SharedPreferencesException::class)
    fun putString(key: String, value: String?) = commit(key, sharedPreferences.edit().putString(key, value))

    /**
     * Null when the key is absent.
     */
    fun getString(key: String): String? = sharedPreferences.getString(key, null)

    @Throws(SharedPreferencesException::class)
    fun putBoolean(key: String, value: Boolean) = commit(key, sharedPreferences.edit().putBoolean(key, value))

    /**
     * Returns defaultValue when the key is absent.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defaultValue)

    @Throws(SharedPreferencesException::class)
    fun putInt(key: String, value: Int) = commit(key, sharedPreferences.edit().putInt(key, value))

    fun getInt(key: String, defaultValue: Int): Int = sharedPreferences.getInt(key, defaultValue)

    /**
     * Stored as single-line Base64 text, so a key written here reads back through getString as
     * that text and through getBytes as the original bytes.
     */
    @Throws(SharedPreferencesException::class)
    fun putBytes(key: String, value: ByteArray) = putString(key, Base64.encodeToString(value, Base64.NO_WRAP))

    /**
     * An absent key gives null rather than an empty array; a stored string that is not valid
     * Base64 makes decode throw IllegalArgumentException.
     */
    fun getBytes(key: String): ByteArray? = getString(key)?.let { Base64.decode(it, Base64.NO_WRAP) }

    /** Removes every value. */
    fun clear() = sharedPreferences.edit().clear().apply()

    /**
     * commit writes synchronously and returns false when the write fails. Turning that false into
     * an exception means every put either persists its value or throws, whereas clear uses apply
     * and reports nothing.
     */
    private fun commit(key: String, editor: SharedPreferences.Editor) {
        if (!editor.commit()) throw SharedPreferencesException("Failed to put $key to shared preferences!")
    }
}
