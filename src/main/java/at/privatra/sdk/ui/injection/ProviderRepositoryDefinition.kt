/*
 * Builds the ProviderRepositoryImpl single with no arguments. The progress, review, card and
 * onboarding definitions all receive this one instance.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.provider.ProviderRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ProviderRepositoryDefinition : Function2<Scope, ParametersHolder, ProviderRepositoryImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): ProviderRepositoryImpl {
    return ProviderRepositoryImpl()
  }
}
