/*
 * Builds the single CardRepositoryImpl from seven dependencies resolved in the current scope. Koin
 * runs it once, on the first lookup of CardRepository or CardRepositoryImpl, and then reuses the
 * result.
 */
package at.privatra.sdk.ui.injection

import android.content.Context
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.card.CardRepositoryImpl
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.presentation.viewservices.device.DeviceService
import at.privatra.sdk.ui.presentation.viewservices.notification.NotificationService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CardRepositoryDefinition : Function2<Scope, ParametersHolder, CardRepositoryImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): CardRepositoryImpl {
    // This is the Application that KoinAppHook registers through androidContext, not an activity,
    // so this long-lived repository keeps no screen alive.
    val context = scope.get<Context>(Context::class)
    val tokenManager = scope.get<BCTokenManager>(BCTokenManager::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    val settingsRepository = scope.get<SettingsRepository>(SettingsRepository::class)
    val notificationService = scope.get<NotificationService>(NotificationService::class)
    val providerRepository = scope.get<ProviderRepository>(ProviderRepository::class)
    val deviceService = scope.get<DeviceService>(DeviceService::class)
    // Arguments go by position, so their order must follow CardRepositoryImpl's constructor
    // parameters.
    return CardRepositoryImpl(context, tokenManager, notificationRepository, settingsRepository, notificationService, providerRepository, deviceService)
  }
}
