/*
 * Koin definition body for a card cell's view model: three lookups in constructor order, then one
 * constructor call, with the parameters holder unused.
 */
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
  override fun invoke(scope: Scope, parameters: ParametersHolder): CardCellViewModel {
    val application = scope.get<Application>(Application::class)
    // Most of these definitions share CardRepository, so a card cell resolves the same binding as
    // the card, payment and tutorial view models.
    val cardRepository = scope.get<CardRepository>(CardRepository::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    return CardCellViewModel(application, cardRepository, notificationRepository)
  }
}
