package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewViewModel
import at.privatra.sdk.ui.presentation.viewservices.device.DeviceService
import at.privatra.sdk.ui.presentation.viewservices.review.ReviewService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiVasWebViewViewModel. Unlike BCUiWebViewViewModel it also needs DeviceService and
 * ReviewService, so both view services must be bound in the scope.
 */
internal class BCUiVasWebViewViewModelDefinition : Function2<Scope, ParametersHolder, BCUiVasWebViewViewModel> {
  override fun invoke(p1: Scope, p2: ParametersHolder): BCUiVasWebViewViewModel {
    val settingsRepository = p1.get<SettingsRepository>(SettingsRepository::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    val deviceService = p1.get<DeviceService>(DeviceService::class, null, null)
    val reviewService = p1.get<ReviewService>(ReviewService::class, null, null)
    // ProviderRepository is fetched last but still reaches the constructor in its fifth position.
    val providerRepository = p1.get<ProviderRepository>(ProviderRepository::class, null, null)
    return BCUiVasWebViewViewModel(settingsRepository, notificationRepository, deviceService, reviewService, providerRepository)
  }
}
