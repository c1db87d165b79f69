/*
 * Koin definition body for the web view model: three repository lookups in constructor order feed
 * one constructor call, and the parameters are unused.
 */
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
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiWebViewViewModel {
    // Lookups run in order, so a missing SettingsRepository stops resolution before the other two
    // are requested.
    val settingsRepository = scope.get<SettingsRepository>(SettingsRepository::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    val providerRepository = scope.get<ProviderRepository>(ProviderRepository::class)
    // Every call builds a new view model; whether one is shared depends on how this definition is
    // registered.
    return BCUiWebViewViewModel(settingsRepository, notificationRepository, providerRepository)
  }
}
