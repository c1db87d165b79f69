/*
 * Raises a window's screen brightness and later restores it. The system level and mode are kept in
 * top-level variables shared by every window in the process. setBrightnessToMax must run before
 * resetBrightness, because the reset depends on those saved values.
 */
package at.privatra.sdk.ui.presentation.extensions

import android.provider.Settings
import android.view.Window
import android.view.WindowManager

private var savedBrightness: Int = -1

private var savedBrightnessMode: Int = -1

internal fun Window.resetBrightness() {
    val layoutParams = attributes

    // In automatic mode the override is dropped, so the system controls brightness again.
    // Otherwise the saved 0–255 level is rescaled, so 128 gives about 0.5.
    if (savedBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
    } else {
        layoutParams.screenBrightness = savedBrightness / 255f
    }

    attributes = layoutParams
}

internal fun Window.setBrightnessToMax() {
    // A value of -1 means the setting has not been read yet. Once both values are read, they are
    // kept, so repeat calls do not capture the raised level.
    if (savedBrightness < 0 || savedBrightnessMode < 0) {
        try {
            savedBrightness = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
            savedBrightnessMode = Settings.System.getInt(
                context.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE
            )
        } catch (exception: Settings.SettingNotFoundException) {
            // Settings unavailable: the saved values stay as they are
        }
    }

    val maxBrightness = 153

    // Raising to 153 / 255f (0.6) happens only when the saved system level is below 153.
    if (savedBrightness < maxBrightness) {
        val layoutParams = attributes

        layoutParams.screenBrightness = maxBrightness / 255f

        attributes = layoutParams
    }
}
