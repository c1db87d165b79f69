/*
 * Exposes the settings repository, which Koin resolves on its first read.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.settings.SettingsRepository
import org.koin.core.component.inject

internal object DependencyProvider : KoinComponent {
    val settingsRepository: SettingsRepository by inject()
}
