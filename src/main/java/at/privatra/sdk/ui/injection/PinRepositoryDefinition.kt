/*
 * Builds the PinRepositoryImpl single from five other singles; the parameters are ignored.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepositoryImpl
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PinRepositoryDefinition : Function2<Scope, ParametersHolder, PinRepositoryImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): PinRepositoryImpl {
    // This single wraps BCTokenManager.Instance.get(), so the PIN repository works on the same
    // manager as the settings and card repositories.
    val tokenManager = scope.get<BCTokenManager>(BCTokenManager::class)
    val settingsRepository = scope.get<SettingsRepository>(SettingsRepository::class)
    val userRepository = scope.get<UserRepository>(UserRepository::class)
    // This is the LifecycleObserverImpl single built from the Application context in the service
    // module; SettingsRepositoryDefinition receives the same instance.
    val lifecycleObserver = scope.get<LifecycleObserver>(LifecycleObserver::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    return PinRepositoryImpl(tokenManager, settingsRepository, userRepository, lifecycleObserver, notificationRepository)
  }
}
