/*
 * Koin definition body: one unqualified CardRepository lookup, then a new BCUiCardViewModel; the
 * parameters holder is unused.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.features.card.BCUiCardViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiCardViewModel from the scope's CardRepository only; Koin throws if none is bound.
 */
internal class BCUiCardViewModelDefinition : Function2<Scope, ParametersHolder, BCUiCardViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiCardViewModel {
    // This is the only lookup, so it is the one place where resolving this definition can fail.
    val cardRepository = scope.get<CardRepository>(CardRepository::class)
    return BCUiCardViewModel(cardRepository)
  }
}
