/*
 * Koin definition body that resolves two repositories and builds the tutorial view model. Its skip
 * and onboarding buttons reload cards through the CardRepository supplied here.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.tutorial.BCUiTutorialViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiTutorialViewModel from NotificationRepository and CardRepository. Both are looked up
 * by interface, so the scope's bindings decide the implementations.
 */
internal class BCUiTutorialViewModelDefinition : Function2<Scope, ParametersHolder, BCUiTutorialViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiTutorialViewModel {
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    val cardRepository = scope.get<CardRepository>(CardRepository::class)
    // The constructor takes the notification repository first, then the card repository, matching
    // the lookups; the parameters holder is unused.
    return BCUiTutorialViewModel(notificationRepository, cardRepository)
  }
}
