/*
 * Switches the hosting activity's resource locales to the SDK's configured ones on resume and
 * restores the activity's own locales on pause. setLocale saves the host locales only once per
 * resumed period, so calling it again while resumed does not overwrite them with the SDK's.
 * onPause applies the saved list and clears it for the next resume.
 */
package at.privatra.sdk.ui.presentation.viewservices.locale

import android.content.res.Configuration
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import at.privatra.sdk.ui.business.settings.SettingsRepository

/**
 * Shows the SDK's screens in the configured languages while [fragment] is resumed, and gives the
 * host activity its own locales back when it pauses.
 */
class LocaleProvider(
    private val fragment: Fragment,
    private val settingsRepository: SettingsRepository
) : DefaultLifecycleObserver {

    private var hostLocales: LocaleListCompat? = null

    /** Applies the SDK's locales to the hosting activity's resources. */
    fun setLocale() {
        val resources = fragment.activity?.resources ?: return
        // Only the first call after a pause records the host list, because later calls would read
        // the SDK locales already applied.
        if (hostLocales == null) hostLocales = ConfigurationCompat.getLocales(resources.configuration)
        apply(settingsRepository.locales)
    }

    override fun onResume(owner: LifecycleOwner) = setLocale()

    override fun onPause(owner: LifecycleOwner) {
        hostLocales?.let { apply(it) }
        hostLocales = null
    }

    @Suppress("DEPRECATION")
    private fun apply(locales: LocaleListCompat) {
        val resources = fragment.activity?.resources ?: return
        val configuration = Configuration(resources.configuration)
        ConfigurationCompat.setLocales(configuration, locales)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
