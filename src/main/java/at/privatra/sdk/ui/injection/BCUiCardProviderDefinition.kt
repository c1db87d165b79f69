/*
 * Koin definition body that wraps the scope's CardRepository in a new BCUiCardProviderImpl and
 * ignores the parameters holder.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.features.provider.BCUiCardProviderImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiCardProviderImpl around the scope's CardRepository; Koin throws here if
 * CardRepository has no unqualified definition.
 */
internal class BCUiCardProviderDefinition : Function2<Scope, ParametersHolder, BCUiCardProviderImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiCardProviderImpl {
    // The lookup runs on every call; whether the same repository comes back each time depends on
    // how CardRepository is bound.
    val cardRepository = scope.get<CardRepository>(CardRepository::class)
    return BCUiCardProviderImpl(cardRepository)
  }
}
