package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.welcome.BCUiWelcomeViewModel
import at.privatra.sdk.ui.presentation.viewservices.pin.PinService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiWelcomeViewModel from SettingsRepository and PinService; PinService is a view service
 * resolved by interface, not a repository.
 */
internal class BCUiWelcomeViewModelDefinition : Function2<Scope, ParametersHolder, BCUiWelcomeViewModel> {
  override fun invoke(p1: Scope, p2: ParametersHolder): BCUiWelcomeViewModel {
    val settingsRepository = p1.get<SettingsRepository>(SettingsRepository::class, null, null)
    val pinService = p1.get<PinService>(PinService::class, null, null)
    return BCUiWelcomeViewModel(settingsRepository, pinService)
  }
}
