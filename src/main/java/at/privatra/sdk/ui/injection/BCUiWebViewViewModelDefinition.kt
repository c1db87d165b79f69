package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.webview.BCUiWebViewViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiWebViewViewModel from the settings, notification and provider repositories. Each is
 * resolved by interface with no qualifier, and a missing binding makes Koin throw.
 */
internal class BCUiWebViewViewModelDefinition : Function2<Scope, ParametersHolder, BCUiWebViewViewModel> {
  override fun invoke(p1: Scope, p2: ParametersHolder): BCUiWebViewViewModel {
    val settingsRepository = p1.get<SettingsRepository>(SettingsRepository::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    val providerRepository = p1.get<ProviderRepository>(ProviderRepository::class, null, null)
    return BCUiWebViewViewModel(settingsRepository, notificationRepository, providerRepository)
  }
}
