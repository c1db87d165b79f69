/*
 * Koin definition body for the Privatra view model. It resolves Application, four repositories,
 * two providers and three view services, then passes all ten to the constructor in the order
 * fetched. The parameters holder is unused, and the first missing binding throws and stops the
 * rest.
 */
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
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiPrivatraViewModel {
    // Application, not Context, is requested. The scope must define Application itself; a
    // definition registered only as Context does not satisfy this lookup.
    val application = scope.get<Application>(Application::class)
    // These four repositories are unqualified lookups; their bindings decide whether instances are
    // shared with other view models.
    val cardRepository = scope.get<CardRepository>(CardRepository::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    val settingsRepository = scope.get<SettingsRepository>(SettingsRepository::class)
    val pinRepository = scope.get<PinRepository>(PinRepository::class)
    // Providers are requested by interface, so the scope's binding is used rather than the impls
    // built in this package directly.
    val settingsProvider = scope.get<BCUiSettingsProvider>(BCUiSettingsProvider::class)
    val cardProvider = scope.get<BCUiCardProvider>(BCUiCardProvider::class)
    // OnboardingService is also needed by the payment definition, and PinService by the legal and
    // welcome definitions.
    val onboardingService = scope.get<OnboardingService>(OnboardingService::class)
    val pinService = scope.get<PinService>(PinService::class)
    // BCUiSettingsProviderDefinition also requests LifecycleObserver, so both rely on the same
    // binding.
    val lifecycleObserver = scope.get<LifecycleObserver>(LifecycleObserver::class)
    // All ten arguments are positional, but every type differs, so a swapped argument fails to
    // compile.
    return BCUiPrivatraViewModel(application, cardRepository, notificationRepository, settingsRepository, pinRepository, settingsProvider, cardProvider, onboardingService, pinService, lifecycleObserver)
  }
}
