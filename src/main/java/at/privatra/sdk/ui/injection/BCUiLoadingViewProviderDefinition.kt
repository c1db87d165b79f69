/*
 * Koin definition body that returns a new BCUiLoadingViewProviderImpl and leaves both the scope
 * and the parameters unused.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.features.provider.BCUiLoadingViewProviderImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiLoadingViewProviderImpl without any scope lookups, so no other definition must exist.
 */
internal class BCUiLoadingViewProviderDefinition : Function2<Scope, ParametersHolder, BCUiLoadingViewProviderImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiLoadingViewProviderImpl {
    // Every call creates a new instance; whether one is shared depends on how this definition is
    // registered.
    return BCUiLoadingViewProviderImpl()
  }
}
