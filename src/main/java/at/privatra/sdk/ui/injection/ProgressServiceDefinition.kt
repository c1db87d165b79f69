/*
 * Builds the ProgressServiceImpl single from the ProviderRepository single.
 * OnboardingServiceDefinition resolves it by its ProgressService interface, so both work with one
 * provider repository.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ProgressServiceDefinition : Function2<Scope, ParametersHolder, ProgressServiceImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): ProgressServiceImpl {
    val providerRepository = scope.get<ProviderRepository>(ProviderRepository::class)
    return ProgressServiceImpl(providerRepository)
  }
}
