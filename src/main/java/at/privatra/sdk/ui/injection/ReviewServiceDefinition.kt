/*
 * Builds the ReviewServiceImpl single from the ProviderRepository single and ignores the
 * parameters. It shares that repository with the card repository and the onboarding service.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.presentation.viewservices.review.ReviewServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ReviewServiceDefinition : Function2<Scope, ParametersHolder, ReviewServiceImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): ReviewServiceImpl {
    val providerRepository = scope.get<ProviderRepository>(ProviderRepository::class)
    return ReviewServiceImpl(providerRepository)
  }
}
