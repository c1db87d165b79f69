/*
 * Koin definition body for the VAS web view model: five unqualified lookups, then one constructor
 * call, with the parameters ignored. If a binding is missing, Koin throws at that lookup and the
 * lookups after it never run.
 */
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
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiVasWebViewViewModel {
    // SettingsRepository and NotificationRepository come first, matching the constructor's first
    // two parameters.
    val settingsRepository = scope.get<SettingsRepository>(SettingsRepository::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    // No other definition here requests DeviceService or ReviewService, so their bindings matter
    // only to this view model.
    val deviceService = scope.get<DeviceService>(DeviceService::class)
    val reviewService = scope.get<ReviewService>(ReviewService::class)
    // ProviderRepository is fetched last but still reaches the constructor in its fifth position.
    val providerRepository = scope.get<ProviderRepository>(ProviderRepository::class)
    return BCUiVasWebViewViewModel(settingsRepository, notificationRepository, deviceService, reviewService, providerRepository)
  }
}
