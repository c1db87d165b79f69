/*
 * Koin definition body for the settings view model: four unqualified lookups in constructor order,
 * then one constructor call, with the parameters holder unused.
 */
package at.privatra.sdk.ui.injection

import android.app.Application
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.settings.BCUiSettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiSettingsViewModel from Application and three repositories. Application must be bound
 * under its own type, because this lookup does not accept a definition registered only as Context.
 */
internal class BCUiSettingsViewModelDefinition : Function2<Scope, ParametersHolder, BCUiSettingsViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiSettingsViewModel {
    val application = scope.get<Application>(Application::class)
    // Lookups run top to bottom; the first missing binding throws and skips the rest, so no partly
    // built view model exists.
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    // The scan, web, VAS web, payment and both BlueBuy definitions also request
    // ProviderRepository.
    val providerRepository = scope.get<ProviderRepository>(ProviderRepository::class)
    val settingsRepository = scope.get<SettingsRepository>(SettingsRepository::class)
    return BCUiSettingsViewModel(application, notificationRepository, providerRepository, settingsRepository)
  }
}
