/*
 * Builds the generic chooser's view model for Koin's viewModel entry from the
 * NotificationRepository single; the parameters are ignored.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.genericchooser.GenericChooserViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GenericChooserViewModelDefinition : Function2<Scope, ParametersHolder, GenericChooserViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): GenericChooserViewModel {
    // The lookup by interface returns the same NotificationRepositoryImpl single that the other
    // screens use.
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    return GenericChooserViewModel(notificationRepository)
  }
}
