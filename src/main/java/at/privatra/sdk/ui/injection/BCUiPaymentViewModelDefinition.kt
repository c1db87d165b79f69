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
  override fun invoke(p1: Scope, p2: ParametersHolder): BCUiPaymentViewModel {
    val application = p1.get<Application>(Application::class, null, null)
    val cardRepository = p1.get<CardRepository>(CardRepository::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    val providerRepository = p1.get<ProviderRepository>(ProviderRepository::class, null, null)
    val settingsRepository = p1.get<SettingsRepository>(SettingsRepository::class, null, null)
    val pinRepository = p1.get<PinRepository>(PinRepository::class, null, null)
    // OnboardingService is requested by interface, and resolving its binding may run further
    // lookups. A failure anywhere beneath it surfaces here as a Koin exception, and no view model
    // is built.
    val onboardingService = p1.get<OnboardingService>(OnboardingService::class, null, null)
    return BCUiPaymentViewModel(application, cardRepository, notificationRepository, providerRepository, settingsRepository, pinRepository, onboardingService)
  }
}
