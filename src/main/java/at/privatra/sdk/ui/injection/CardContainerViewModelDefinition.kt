/*
 * Builds the card container's view model for Koin's viewModel entry; the parameters passed in are
 * never read.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.card.cardcontainer.CardContainerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CardContainerViewModelDefinition : Function2<Scope, ParametersHolder, CardContainerViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): CardContainerViewModel {
    // Both lookups return the singles bound to these interfaces, so this view model shares card
    // and notification state with every other consumer.
    val cardRepository = scope.get<CardRepository>(CardRepository::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    return CardContainerViewModel(cardRepository, notificationRepository)
  }
}
