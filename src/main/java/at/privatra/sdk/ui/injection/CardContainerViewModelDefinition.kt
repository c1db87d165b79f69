package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.card.cardcontainer.CardContainerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds CardContainerViewModel from CardRepository and NotificationRepository. Unlike
 * CardCellViewModel it takes no Application, so it resolves without one.
 */
internal class CardContainerViewModelDefinition : Function2<Scope, ParametersHolder, CardContainerViewModel> {
  override fun invoke(p1: Scope, p2: ParametersHolder): CardContainerViewModel {
    val cardRepository = p1.get<CardRepository>(CardRepository::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    return CardContainerViewModel(cardRepository, notificationRepository)
  }
}
