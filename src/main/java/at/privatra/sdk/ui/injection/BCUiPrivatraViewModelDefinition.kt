package at.privatra.sdk.ui.injection

import android.app.Application
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.privatra.BCUiPrivatraViewModel
import at.privatra.sdk.ui.features.provider.BCUiCardProvider
import at.privatra.sdk.ui.features.provider.BCUiSettingsProvider
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserver
import at.privatra.sdk.ui.presentation.viewservices.onboarding.OnboardingService
import at.privatra.sdk.ui.presentation.viewservices.pin.PinService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiPrivatraViewModel, the widest definition here with ten dependencies. It spans
 * repositories, providers and view services, so bindings from every module must be loaded before
 * it resolves.
 */
internal class BCUiPrivatraViewModelDefinition : Function2<Scope, ParametersHolder, BCUiPrivatraViewModel> {
  override fun invoke(p1: Scope, p2: ParametersHolder): BCUiPrivatraViewModel {
    // Application, not Context, is requested. The scope must define Application itself; a
    // definition registered only as Context does not satisfy this lookup.
    val application = p1.get<Application>(Application::class, null, null)
    val cardRepository = p1.get<CardRepository>(CardRepository::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    val settingsRepository = p1.get<SettingsRepository>(SettingsRepository::class, null, null)
    val pinRepository = p1.get<PinRepository>(PinRepository::class, null, null)
    // Providers are requested by interface, so the scope's binding is used rather than the impls
    // built in this package directly.
    val settingsProvider = p1.get<BCUiSettingsProvider>(BCUiSettingsProvider::class, null, null)
    val cardProvider = p1.get<BCUiCardProvider>(BCUiCardProvider::class, null, null)
    val onboardingService = p1.get<OnboardingService>(OnboardingService::class, null, null)
    val pinService = p1.get<PinService>(PinService::class, null, null)
    val lifecycleObserver = p1.get<LifecycleObserver>(LifecycleObserver::class, null, null)
    return BCUiPrivatraViewModel(application, cardRepository, notificationRepository, settingsRepository, pinRepository, settingsProvider, cardProvider, onboardingService, pinService, lifecycleObserver)
  }
}
