package at.privatra.sdk.ui.injection

import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepositoryImpl
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds PinRepositoryImpl. All five collaborators are looked up by interface, so this definition
 * uses whatever binding the scope holds for each.
 */
internal class PinRepositoryDefinition : Function2<Scope, ParametersHolder, PinRepositoryImpl> {
  override fun invoke(p1: Scope, p2: ParametersHolder): PinRepositoryImpl {
    val tokenManager = p1.get<BCTokenManager>(BCTokenManager::class, null, null)
    // If the binding for SettingsRepository or UserRepository in turn requires PinRepository,
    // resolution recurses without end.
    val settingsRepository = p1.get<SettingsRepository>(SettingsRepository::class, null, null)
    val userRepository = p1.get<UserRepository>(UserRepository::class, null, null)
    val lifecycleObserver = p1.get<LifecycleObserver>(LifecycleObserver::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    return PinRepositoryImpl(tokenManager, settingsRepository, userRepository, lifecycleObserver, notificationRepository)
  }
}
