/*
 * Builds the product chooser's view model for Koin's viewModel entry from the
 * NotificationRepository single; the parameters are not read.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.bluebuy.product.ChooseProductViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ChooseProductViewModelDefinition : Function2<Scope, ParametersHolder, ChooseProductViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): ChooseProductViewModel {
    // The lookup by interface gives the NotificationRepositoryImpl single.
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    return ChooseProductViewModel(notificationRepository)
  }
}
