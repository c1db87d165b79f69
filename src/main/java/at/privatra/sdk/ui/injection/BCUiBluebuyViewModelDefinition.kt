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
  override fun invoke(p1: Scope, p2: ParametersHolder): BCUiBluebuyViewModel {
    val application = p1.get<Application>(Application::class, null, null)
    val cardRepository = p1.get<CardRepository>(CardRepository::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    // BlueBuyRepository is resolved by interface. Whatever the scope binds to it must itself be
    // buildable, so its own dependencies must be bound too.
    val blueBuyRepository = p1.get<BlueBuyRepository>(BlueBuyRepository::class, null, null)
    val providerRepository = p1.get<ProviderRepository>(ProviderRepository::class, null, null)
    return BCUiBluebuyViewModel(application, cardRepository, notificationRepository, blueBuyRepository, providerRepository)
  }
}
