/*
 * Overrides the activity's status bar with a white color and a matching icon appearance while the
 * activity is started or resumed, and puts back the shared rollbackColor and the saved icon
 * appearance when it pauses or stops. As a lifecycle observer it only acts once added to a
 * lifecycle. The first apply records the window's original appearance in savedAppearanceLight,
 * which restore consumes and clears. The config flag disableStatusBarColorOverride skips every
 * step.
 */
package at.privatra.sdk.ui.presentation.viewservices.statusbar

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.presentation.extensions.isDarkMode

/**
 * Handles overriding the status bar color, as well as the color of the icons.
 */
class StatusBarColorManager(
    private val activity: FragmentActivity,
    private val settingsRepository: SettingsRepository
) : DefaultLifecycleObserver {

    /**
     * Original light-status-bar flag, captured only while null, so repeated start and resume calls
     * keep the first value; null means nothing is captured.
     */
    private var savedAppearanceLight: Boolean? = null

    /**
     * Shared by every instance; while it is null, restore changes nothing and leaves
     * savedAppearanceLight uncleared.
     */
    companion object {
        // Color put back on the status bar when the screen is paused or stopped
        @ColorInt
        var rollbackColor: Int? = null
    }

    private fun restoreStatusBarColor() {
        if (settingsRepository.config.disableStatusBarColorOverride) {
            return
        }

        rollbackColor?.let {
            if (!settingsRepository.config.disableStatusBarColorOverride)
                activity.window.statusBarColor = it
            savedAppearanceLight?.let { savedAppear ->
                WindowCompat.getInsetsController(
                    activity.window,
                    activity.window.decorView
                )?.let { windowInsetsController ->
                    windowInsetsController.isAppearanceLightStatusBars = savedAppear
                }
            }
            // Cleared so the next apply captures the window's appearance afresh.
            savedAppearanceLight = null
        }
    }

    private fun applyStatusBarColor() {
        if (settingsRepository.config.disableStatusBarColorOverride) {
            return
        }

        val window = activity.window

        if (savedAppearanceLight == null) {
            savedAppearanceLight =
                WindowCompat.getInsetsController(
                    window,
                    window.decorView
                )?.isAppearanceLightStatusBars ?: false
        }

        val whiteColor = ContextCompat.getColor(activity, R.color.privatra_white)
        if (!settingsRepository.config.disableStatusBarColorOverride)
            activity.window.statusBarColor = whiteColor

        val nightModeAllowed = AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO

        // With default night mode MODE_NIGHT_NO this is true even in system dark mode, giving a
        // light appearance (dark icons) on the white bar; otherwise it follows
        // activity.isDarkMode().
        val isOperatedViewInLightMode = !nightModeAllowed || !activity.isDarkMode()

        WindowCompat.getInsetsController(
            window,
            window.decorView
        )?.isAppearanceLightStatusBars = isOperatedViewInLightMode

    }

    /**
     * Pause and stop both restore, and start and resume both apply, so each pair's second call
     * finds savedAppearanceLight already cleared or set.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        restoreStatusBarColor()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        applyStatusBarColor()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        applyStatusBarColor()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        restoreStatusBarColor()
    }
}
