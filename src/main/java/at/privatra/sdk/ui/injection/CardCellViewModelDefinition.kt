package at.privatra.sdk.ui.injection

import android.app.Application
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.card.cardcell.CardCellViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds CardCellViewModel from Application, CardRepository and NotificationRepository. All three
 * need unqualified bindings, and Application must be registered as Application, not only as
 * Context.
 */
internal class CardCellViewModelDefinition : Function2<Scope, ParametersHolder, CardCellViewModel> {
  override fun invoke(p1: Scope, p2: ParametersHolder): CardCellViewModel {
    val application = p1.get<Application>(Application::class, null, null)
    val cardRepository = p1.get<CardRepository>(CardRepository::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    return CardCellViewModel(application, cardRepository, notificationRepository)
  }
}
