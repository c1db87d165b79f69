/*
 * Builds the LocationServiceImpl single, bound to LocationService, from the Application context
 * alone. The parameters are ignored, so one instance serves every screen.
 */
package at.privatra.sdk.ui.injection

import android.content.Context
import at.privatra.sdk.ui.presentation.viewservices.location.LocationServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class LocationServiceDefinition : Function2<Scope, ParametersHolder, LocationServiceImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): LocationServiceImpl {
    val context = scope.get<Context>(Context::class)
    return LocationServiceImpl(context)
  }
}
