/*
 * Koin definition body for the scan view model: three unqualified repository lookups in
 * constructor order feed one constructor call, and the parameters are ignored.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.scan.BCUiScanViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiScanViewModel from the notification, provider and settings repositories. Unlike most
 * view models here, it needs no Application or view service.
 */
internal class BCUiScanViewModelDefinition : Function2<Scope, ParametersHolder, BCUiScanViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiScanViewModel {
    // If NotificationRepository is unbound, Koin throws here and the provider and settings
    // repositories are never requested.
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    val providerRepository = scope.get<ProviderRepository>(ProviderRepository::class)
    // Ten of these definitions request SettingsRepository, so a missing binding breaks most of
    // them.
    val settingsRepository = scope.get<SettingsRepository>(SettingsRepository::class)
    return BCUiScanViewModel(notificationRepository, providerRepository, settingsRepository)
  }
}
