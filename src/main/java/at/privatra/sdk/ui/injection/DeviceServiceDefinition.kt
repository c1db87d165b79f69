/*
 * Builds the DeviceServiceImpl single, bound to DeviceService, from the Application context and
 * the UserRepository single. CardRepositoryDefinition asks for it, so it exists at the latest once
 * the card repository is built.
 */
package at.privatra.sdk.ui.injection

import android.content.Context
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.presentation.viewservices.device.DeviceServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DeviceServiceDefinition : Function2<Scope, ParametersHolder, DeviceServiceImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): DeviceServiceImpl {
    val context = scope.get<Context>(Context::class)
    val userRepository = scope.get<UserRepository>(UserRepository::class)
    return DeviceServiceImpl(context, userRepository)
  }
}
