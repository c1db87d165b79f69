/*
 * Koin definition body for the payment view model: seven unqualified lookups, taken in constructor
 * order, feed one constructor call, and the parameters holder is unused. The lookups run top to
 * bottom, and the first that fails throws, so later dependencies are never resolved.
 */
package at.privatra.sdk.ui.injection

import android.app.Application
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.payment.BCUiPaymentViewModel
import at.privatra.sdk.ui.presentation.viewservices.onboarding.OnboardingService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiPaymentViewModel from Application, five repositories and OnboardingService.
 */
internal class BCUiPaymentViewModelDefinition : Function2<Scope, ParametersHolder, BCUiPaymentViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiPaymentViewModel {
    // This is requested as Application, so a scope that binds only Context fails here, before any
    // repository is requested.
    val application = scope.get<Application>(Application::class)
    // Each repository has its own type, so passing the arguments in the wrong order would not
    // compile.
    val cardRepository = scope.get<CardRepository>(CardRepository::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    val providerRepository = scope.get<ProviderRepository>(ProviderRepository::class)
    val settingsRepository = scope.get<SettingsRepository>(SettingsRepository::class)
    // The PIN, Privatra and settings-provider definitions also look up PinRepository, so one
    // binding serves all four.
    val pinRepository = scope.get<PinRepository>(PinRepository::class)
    // OnboardingService is requested by interface, and resolving its binding may run further
    // lookups. A failure anywhere beneath it surfaces here as a Koin exception, and no view model
    // is built.
    val onboardingService = scope.get<OnboardingService>(OnboardingService::class)
    return BCUiPaymentViewModel(application, cardRepository, notificationRepository, providerRepository, settingsRepository, pinRepository, onboardingService)
  }
}
