/*
 * Keeps the user's sound, vibration, biometrics and PIN handling settings in SharedPreferences,
 * one key per setting, and falls back to a default when a key is absent. Each setter writes with
 * apply(), which updates memory at once and saves to disk in the background.
 */
package at.privatra.sdk.ui.business.user

import android.content.SharedPreferences
import at.privatra.sdk.ui.business.notification.BCUiPinHandlingMode

internal class UserRepositoryImpl(private val sharedPreferences: SharedPreferences) : UserRepository {
    override var canPlaySound: Boolean
        get() = sharedPreferences.getBoolean(CAN_PLAY_SOUND, true)
        set(value) {
            sharedPreferences.edit().putBoolean(CAN_PLAY_SOUND, value).apply()
        }

    override var canVibrate: Boolean
        get() = sharedPreferences.getBoolean(CAN_VIBRATE, true)
        set(value) {
            sharedPreferences.edit().putBoolean(CAN_VIBRATE, value).apply()
        }

    /**
     * The mode is stored as its enum ordinal. A missing key reads as -1, and getOrNull turns that,
     * or any out-of-range ordinal, into DEFAULT, so reordering the enum changes what stored values
     * mean.
     */
    override var pinHandlingMode: BCUiPinHandlingMode
        get() = BCUiPinHandlingMode.values().getOrNull(sharedPreferences.getInt(PIN_HANDLING_MODE, -1))
            ?: BCUiPinHandlingMode.DEFAULT
        set(value) {
            sharedPreferences.edit().putInt(PIN_HANDLING_MODE, value.ordinal).apply()
        }

    override var useBiometrics: Boolean
        get() = sharedPreferences.getBoolean(USE_BIOMETRICS, false)
        set(value) {
            sharedPreferences.edit().putBoolean(USE_BIOMETRICS, value).apply()
        }

    override val pinVerificationEnabled: Boolean
        get() = when (pinHandlingMode) {
            BCUiPinHandlingMode.DEFAULT -> true
            else -> false
        }

    companion object {
        private const val CAN_PLAY_SOUND = "canPlaySound"
        private const val CAN_VIBRATE = "canVibrate"
        private const val PIN_HANDLING_MODE = "pinHandlingMode"
        private const val USE_BIOMETRICS = "useBiometrics"
    }
}
