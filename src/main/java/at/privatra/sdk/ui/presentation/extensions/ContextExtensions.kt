/*
 * Collects Context helpers: screen measures in pixels, finding a fragment manager, customised
 * strings, the app label, night mode, Play Services availability and opening the app's settings
 * screen. Each works from the receiver's resources, application info or class, and they share no
 * state.
 */
package at.privatra.sdk.ui.presentation.extensions

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.content.Context
import android.content.res.Configuration
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentManager
import at.privatra.sdk.ui.utils.strings.BCCustomStringUtil
import timber.log.Timber
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

fun Context.density(): Float = resources.displayMetrics.density

/**
 * Adding 0.5 before truncating rounds to the nearest pixel: density 2.75 and 10 dp give 27.5 +
 * 0.5, so 28 px.
 */
fun Context.dpToPx(dp: Int): Int = (this.density() * dp + 0.5f).toInt()

fun Context.getDisplayHeight() = resources.displayMetrics.heightPixels - getStatusBarHeight()

fun Context.getStatusBarHeight(): Int {
    // Looks up the platform dimension by name; an id of 0 means it was not found, and 0 is
    // returned.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        return resources.getDimensionPixelSize(resourceId)
    }
    return 0
}

/**
 * Unwraps theme wrappers through their base context until an AppCompatActivity is found; any other
 * context yields null.
 */
fun Context.getFragmentManager(): FragmentManager? = when (this) {
    is AppCompatActivity -> this.supportFragmentManager
    is ContextThemeWrapper -> this.baseContext.getFragmentManager()
    else -> null
}

fun Context.getCustomString(@StringRes stringId: Int) = BCCustomStringUtil.getString(this, stringId)

/**
 * The custom string serves as the format pattern, so its placeholders must fit formatArgs.
 */
fun Context.getCustomString(@StringRes stringId: Int, vararg formatArgs: Any): String =
        String.format(BCCustomStringUtil.getString(this, stringId), *formatArgs)

fun Context.getResourceUriString(@DrawableRes resourceId: Int): String {
    return "android.resource://${packageName}/${resourceId}"
}

fun Context.getApplicationName(): String {
    val applicationInfo = applicationInfo
    val stringId = applicationInfo.labelRes

    // A labelRes of 0 means the label is plain text, so nonLocalizedLabel is used.
    return if (stringId == 0) {
        applicationInfo.nonLocalizedLabel.toString()
    } else {
        getString(stringId)
    }
}

fun Context.isDarkMode() =
    when (AppCompatDelegate.getDefaultNightMode()) {
        AppCompatDelegate.MODE_NIGHT_NO -> false
        AppCompatDelegate.MODE_NIGHT_YES -> true
        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
        AppCompatDelegate.MODE_NIGHT_UNSPECIFIED,
        AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY -> {
            val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            nightModeFlags == Configuration.UI_MODE_NIGHT_YES
        }
        else -> {
            Timber.d("Cant determine night mode, undefined mode detected: ${AppCompatDelegate.getDefaultNightMode()}")
            false
        }
    }

// a status of 0 means the services are available
fun Context.isGooglePlayServicesAvailable(): Boolean = try {
    // Only SUCCESS counts as available; any exception during the check gives false.
    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
} catch (e: Exception) {
    false
}

/**
 * Opens this app's details screen in the system settings, where its permissions can be granted.
 */
fun Context.openAppSettings() = startActivity(
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
)
