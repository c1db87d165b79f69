/*
 * Koin definition body that builds the welcome view model from two unqualified lookups and ignores
 * the parameters holder.
 */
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
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiWelcomeViewModel {
    val settingsRepository = scope.get<SettingsRepository>(SettingsRepository::class)
    // The legal and Privatra definitions also require PinService; if it is missing, Koin throws
    // here after SettingsRepository has already been resolved.
    val pinService = scope.get<PinService>(PinService::class)
    return BCUiWelcomeViewModel(settingsRepository, pinService)
  }
}
