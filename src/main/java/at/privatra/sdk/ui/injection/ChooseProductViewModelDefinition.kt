package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.bluebuy.product.ChooseProductViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds ChooseProductViewModel around NotificationRepository only; Koin throws here if that
 * interface has no unqualified binding.
 */
internal class ChooseProductViewModelDefinition : Function2<Scope, ParametersHolder, ChooseProductViewModel> {
  override fun invoke(p1: Scope, p2: ParametersHolder): ChooseProductViewModel {
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    return ChooseProductViewModel(notificationRepository)
  }
}
