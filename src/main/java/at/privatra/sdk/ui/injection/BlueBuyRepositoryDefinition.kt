/*
 * Koin definition body for the BlueBuy repository: four lookups, then one constructor call. The
 * result is typed as the impl, so BCUiBluebuyViewModelDefinition's lookup by BlueBuyRepository
 * needs a binding under that interface.
 */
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
  override fun invoke(scope: Scope, parameters: ParametersHolder): BlueBuyRepositoryImpl {
    val bluetoothManager = scope.get<BCBluetoothManager>(BCBluetoothManager::class)
    val providerRepository = scope.get<ProviderRepository>(ProviderRepository::class)
    // BCTokenManager comes from the at.privatra.sdk.token package, outside the UI layer, and must
    // be bound in the scope as well.
    val tokenManager = scope.get<BCTokenManager>(BCTokenManager::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    return BlueBuyRepositoryImpl(bluetoothManager, providerRepository, tokenManager, notificationRepository)
  }
}
