/*
 * Koin definition body: it runs five unqualified scope lookups, then makes one constructor call,
 * and never reads the parameters holder. The lookups run top to bottom, and the first missing
 * binding throws, so no view model is built.
 */
package at.privatra.sdk.ui.injection

import android.app.Application
import at.privatra.sdk.ui.business.bluebuy.BlueBuyRepository
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.features.bluebuy.BCUiBluebuyViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiBluebuyViewModel. Besides Application it takes four repositories, including
 * BlueBuyRepository.
 */
internal class BCUiBluebuyViewModelDefinition : Function2<Scope, ParametersHolder, BCUiBluebuyViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiBluebuyViewModel {
    // Application is requested under its own type, so a binding registered only as Context does
    // not match.
    val application = scope.get<Application>(Application::class)
    val cardRepository = scope.get<CardRepository>(CardRepository::class)
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    // BlueBuyRepository is resolved by interface. Whatever the scope binds to it must itself be
    // buildable, so its own dependencies must be bound too.
    val blueBuyRepository = scope.get<BlueBuyRepository>(BlueBuyRepository::class)
    // ProviderRepository comes last but must also be bound, and the constructor takes the five
    // values in exactly this order.
    val providerRepository = scope.get<ProviderRepository>(ProviderRepository::class)
    return BCUiBluebuyViewModel(application, cardRepository, notificationRepository, blueBuyRepository, providerRepository)
  }
}
