/*
 * Koin definition body for the PIN view model: Application and five repositories are looked up
 * unqualified and passed straight to the constructor, with the parameters holder unused.
 */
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
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiPinViewModel {
    // Application comes first and must be bound under its own type; a Context-only binding does
    // not match.
    val application = scope.get<Application>(Application::class)
    // Repositories are resolved by interface, unqualified and without parameters. Each must have
    // an unqualified binding, otherwise Koin throws before construction and none of the earlier
    // results are used.
    val pinRepository = scope.get<PinRepository>(PinRepository::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    val cardRepository = scope.get<CardRepository>(CardRepository::class)
    // Among these definitions, only this one and BCUiSettingsProviderDefinition request
    // UserRepository, so its binding matters only to those two.
    val userRepository = scope.get<UserRepository>(UserRepository::class)
    val settingsRepository = scope.get<SettingsRepository>(SettingsRepository::class)
    return BCUiPinViewModel(application, pinRepository, notificationRepository, cardRepository, userRepository, settingsRepository)
  }
}
