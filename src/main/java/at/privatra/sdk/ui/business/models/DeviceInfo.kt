/*
 * Builds one User-Agent line from three parts joined by " | ": the host app's label, scheme and
 * version; a fixed SDK version pair; and the Android release, build id and device name.
 */
package at.privatra.sdk.ui.business.models

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import timber.log.Timber

object DeviceInfo {

    /**
     * Returns a User-Agent string that includes app, device, and SDK identifiers.
     *
     * Format:
     * <App> (<scheme>) <ver>#<vernum> | <SDK> <ver>#<vernum> | <OS>, <device>
     *
     * @param context the Android context
     * @param appScheme the app scheme shown after the app name
     * @return a formatted User-Agent string
     */
    fun getUserAgent(context: Context, appScheme: String): String {
        // App name from label or resource
        val appInfo = context.applicationInfo
        // A labelRes of 0 means no string resource is set, so the label is loaded through the
        // package manager instead.
        val appName = if (appInfo.labelRes == 0) {
            appInfo.loadLabel(context.packageManager).toString()
        } else {
            context.getString(appInfo.labelRes)
        }

        // App version and number
        val (versionName, versionCode) = try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo)
            // PackageInfoCompat reads the long version code on every API level, and it is narrowed
            // to Int here.
            packageInfo.versionName to versionCode.toInt()
        } catch (exception: PackageManager.NameNotFoundException) {
            Timber.e("Failed to get app version name and/or code.")
            // The string is still built when the lookup fails: the template prints "null#0", as in
            // "MyApp (myscheme) null#0".
            null to 0
        }

        val appPart = "$appName ($appScheme) $versionName#$versionCode"

        // SDK version info
        val sdkVersion = "6.5.19"
        val sdkNumber = "60519"
        val sdkPart = "BCSDK $sdkVersion#$sdkNumber"

        // OS and device info
        val osPart = "Android ${android.os.Build.VERSION.RELEASE}#build${android.os.Build.ID}"

        val manufacturer = android.os.Build.MANUFACTURER
        val model = android.os.Build.MODEL

        // Avoids repeating the maker when the model already starts with it. For example, maker
        // "Google" and model "Google Pixel" give "Google Pixel", not "Google Google Pixel". Pipes
        // become spaces so they cannot be read as the section separator.
        val deviceName = if (model.startsWith(manufacturer)) {
            "${model[0].uppercaseChar()}${model.substring(1).replace("|", " ")}"
        } else {
            "$manufacturer $model".replace("|", " ")
        }

        val devicePart = "$osPart, $deviceName"

        return "$appPart | $sdkPart | $devicePart"
    }
}
