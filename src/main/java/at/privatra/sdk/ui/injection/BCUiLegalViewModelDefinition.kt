/*
 * Koin definition body for the legal view model: four lookups in constructor order, then one
 * constructor call, with the parameters holder unused. The first missing binding throws before
 * anything is built.
 */
package at.privatra.sdk.ui.injection

import android.app.Application
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.legal.BCUiLegalViewModel
import at.privatra.sdk.ui.presentation.viewservices.pin.PinService
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiLegalViewModel from Application, SettingsRepository and two view services, PinService
 * and ProgressService, each resolved by interface with no qualifier or parameters.
 */
internal class BCUiLegalViewModelDefinition : Function2<Scope, ParametersHolder, BCUiLegalViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiLegalViewModel {
    // Application must be bound under its own type, because a Context-only binding does not match
    // this lookup.
    val application = scope.get<Application>(Application::class)
    val settingsRepository = scope.get<SettingsRepository>(SettingsRepository::class)
    // Lookups run top to bottom, so if PinService is missing, ProgressService is never requested.
    val pinService = scope.get<PinService>(PinService::class)
    val progressService = scope.get<ProgressService>(ProgressService::class)
    return BCUiLegalViewModel(application, settingsRepository, pinService, progressService)
  }
}
