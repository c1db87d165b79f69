package at.privatra.sdk.ui.injection

import android.app.Application
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.settings.BCUiSettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiSettingsViewModel from Application and three repositories. Application must be bound
 * under its own type, because this lookup does not accept a definition registered only as Context.
 */
internal class BCUiSettingsViewModelDefinition : Function2<Scope, ParametersHolder, BCUiSettingsViewModel> {
  override fun invoke(p1: Scope, p2: ParametersHolder): BCUiSettingsViewModel {
    val application = p1.get<Application>(Application::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    val providerRepository = p1.get<ProviderRepository>(ProviderRepository::class, null, null)
    val settingsRepository = p1.get<SettingsRepository>(SettingsRepository::class, null, null)
    return BCUiSettingsViewModel(application, notificationRepository, providerRepository, settingsRepository)
  }
}
