/*
 * Koin definition body for the settings provider. It asks for Context, not Application, and
 * returns the impl type. Lookups by the BCUiSettingsProvider interface therefore need a binding
 * under that interface. Parameters are unused.
 */
package at.privatra.sdk.ui.injection

import android.content.Context
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.features.provider.BCUiSettingsProviderImpl
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition body that builds BCUiSettingsProviderImpl from seven scope lookups taken in
 * constructor order.
 */
internal class BCUiSettingsProviderDefinition : Function2<Scope, ParametersHolder, BCUiSettingsProviderImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiSettingsProviderImpl {
    // Each lookup passes no qualifier and no parameters, so the unqualified definition for the
    // type is used; if none exists Koin throws and nothing is built.
    val context = scope.get<Context>(Context::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    // Apart from this one, only the PIN view model's definition requests UserRepository.
    val userRepository = scope.get<UserRepository>(UserRepository::class)
    val pinRepository = scope.get<PinRepository>(PinRepository::class)
    // LifecycleObserver is a view service, and the Privatra view model's definition requests it
    // too.
    val lifecycleObserver = scope.get<LifecycleObserver>(LifecycleObserver::class)
    val cardRepository = scope.get<CardRepository>(CardRepository::class)
    val settingsRepository = scope.get<SettingsRepository>(SettingsRepository::class)
    // Arguments are positional, but all seven types differ, so a misordered call fails to compile
    // instead of mixing dependencies.
    return BCUiSettingsProviderImpl(context, notificationRepository, userRepository, pinRepository, lifecycleObserver, cardRepository, settingsRepository)
  }
}
