package at.privatra.sdk.ui.injection

import android.app.Application
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.features.pin.BCUiPinViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiPinViewModel from Application and five repositories.
 */
internal class BCUiPinViewModelDefinition : Function2<Scope, ParametersHolder, BCUiPinViewModel> {
  override fun invoke(p1: Scope, p2: ParametersHolder): BCUiPinViewModel {
    val application = p1.get<Application>(Application::class, null, null)
    // Repositories are resolved by interface, unqualified and without parameters. Each must have
    // an unqualified binding, otherwise Koin throws before construction and none of the earlier
    // results are used.
    val pinRepository = p1.get<PinRepository>(PinRepository::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    val cardRepository = p1.get<CardRepository>(CardRepository::class, null, null)
    val userRepository = p1.get<UserRepository>(UserRepository::class, null, null)
    val settingsRepository = p1.get<SettingsRepository>(SettingsRepository::class, null, null)
    return BCUiPinViewModel(application, pinRepository, notificationRepository, cardRepository, userRepository, settingsRepository)
  }
}
