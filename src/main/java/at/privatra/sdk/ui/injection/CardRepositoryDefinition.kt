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

/**
 * Builds CardRepositoryImpl from seven lookups, mixing repositories (notification, settings,
 * provider) with view services (NotificationService, DeviceService).
 */
internal class CardRepositoryDefinition : Function2<Scope, ParametersHolder, CardRepositoryImpl> {
  override fun invoke(p1: Scope, p2: ParametersHolder): CardRepositoryImpl {
    val context = p1.get<Context>(Context::class, null, null)
    val tokenManager = p1.get<BCTokenManager>(BCTokenManager::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    val settingsRepository = p1.get<SettingsRepository>(SettingsRepository::class, null, null)
    // The view services are requested by interface. The scope decides which implementation is
    // bound, and a missing binding makes Koin throw before the repository exists.
    val notificationService = p1.get<NotificationService>(NotificationService::class, null, null)
    val providerRepository = p1.get<ProviderRepository>(ProviderRepository::class, null, null)
    val deviceService = p1.get<DeviceService>(DeviceService::class, null, null)
    return CardRepositoryImpl(context, tokenManager, notificationRepository, settingsRepository, notificationService, providerRepository, deviceService)
  }
}
