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
  override fun invoke(p1: Scope, p2: ParametersHolder): BCUiScanViewModel {
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    val providerRepository = p1.get<ProviderRepository>(ProviderRepository::class, null, null)
    val settingsRepository = p1.get<SettingsRepository>(SettingsRepository::class, null, null)
    return BCUiScanViewModel(notificationRepository, providerRepository, settingsRepository)
  }
}
