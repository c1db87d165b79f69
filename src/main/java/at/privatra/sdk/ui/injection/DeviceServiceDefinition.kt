package at.privatra.sdk.ui.injection

import android.content.Context
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.presentation.viewservices.device.DeviceServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds DeviceServiceImpl from Context and UserRepository. Both need unqualified definitions in
 * the scope, or Koin throws.
 */
internal class DeviceServiceDefinition : Function2<Scope, ParametersHolder, DeviceServiceImpl> {
  override fun invoke(p1: Scope, p2: ParametersHolder): DeviceServiceImpl {
    val context = p1.get<Context>(Context::class, null, null)
    val userRepository = p1.get<UserRepository>(UserRepository::class, null, null)
    return DeviceServiceImpl(context, userRepository)
  }
}
