/*
 * Builds the PinServiceImpl single. It needs PinRepository, whose definition in turn resolves the
 * token manager, settings, user, lifecycle observer and notification singles, so the first lookup
 * of PinService can build all of them.
 */
package at.privatra.sdk.ui.injection

import android.content.Context
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.presentation.viewservices.pin.PinServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PinServiceDefinition : Function2<Scope, ParametersHolder, PinServiceImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): PinServiceImpl {
    val context = scope.get<Context>(Context::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    val userRepository = scope.get<UserRepository>(UserRepository::class)
    val settingsRepository = scope.get<SettingsRepository>(SettingsRepository::class)
    val pinRepository = scope.get<PinRepository>(PinRepository::class)
    // Positional arguments: keep their order in step with PinServiceImpl's constructor.
    return PinServiceImpl(context, notificationRepository, userRepository, settingsRepository, pinRepository)
  }
}
