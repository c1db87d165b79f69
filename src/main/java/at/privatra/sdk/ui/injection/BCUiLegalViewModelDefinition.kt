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
  override fun invoke(p1: Scope, p2: ParametersHolder): BCUiLegalViewModel {
    val application = p1.get<Application>(Application::class, null, null)
    val settingsRepository = p1.get<SettingsRepository>(SettingsRepository::class, null, null)
    val pinService = p1.get<PinService>(PinService::class, null, null)
    val progressService = p1.get<ProgressService>(ProgressService::class, null, null)
    return BCUiLegalViewModel(application, settingsRepository, pinService, progressService)
  }
}
