package at.privatra.sdk.ui.injection

import android.content.Context
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.presentation.viewservices.pin.PinServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds PinServiceImpl from Context and four repositories, each looked up by interface with no
 * qualifier or parameters.
 */
internal class PinServiceDefinition : Function2<Scope, ParametersHolder, PinServiceImpl> {
  override fun invoke(p1: Scope, p2: ParametersHolder): PinServiceImpl {
    val context = p1.get<Context>(Context::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    val userRepository = p1.get<UserRepository>(UserRepository::class, null, null)
    val settingsRepository = p1.get<SettingsRepository>(SettingsRepository::class, null, null)
    // If any of the five lookups fails, Koin throws and no PinServiceImpl is built.
    val pinRepository = p1.get<PinRepository>(PinRepository::class, null, null)
    return PinServiceImpl(context, notificationRepository, userRepository, settingsRepository, pinRepository)
  }
}
