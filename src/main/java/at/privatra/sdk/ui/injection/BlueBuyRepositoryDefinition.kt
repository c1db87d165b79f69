package at.privatra.sdk.ui.injection

import at.privatra.sdk.bluetooth.BCBluetoothManager
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.bluebuy.BlueBuyRepositoryImpl
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BlueBuyRepositoryImpl. Among these definitions it is the only one that needs
 * BCBluetoothManager, so that type must be defined in the scope.
 */
internal class BlueBuyRepositoryDefinition : Function2<Scope, ParametersHolder, BlueBuyRepositoryImpl> {
  override fun invoke(p1: Scope, p2: ParametersHolder): BlueBuyRepositoryImpl {
    val bluetoothManager = p1.get<BCBluetoothManager>(BCBluetoothManager::class, null, null)
    val providerRepository = p1.get<ProviderRepository>(ProviderRepository::class, null, null)
    val tokenManager = p1.get<BCTokenManager>(BCTokenManager::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    return BlueBuyRepositoryImpl(bluetoothManager, providerRepository, tokenManager, notificationRepository)
  }
}
