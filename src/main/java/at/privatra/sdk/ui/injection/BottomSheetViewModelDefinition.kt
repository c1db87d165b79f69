/*
 * Koin definition body that builds the bottom sheet view model from two unqualified lookups and
 * ignores the parameters holder.
 */
package at.privatra.sdk.ui.injection

import android.app.Application
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.bottomsheet.BottomSheetViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BottomSheetViewModel from Application and NotificationRepository; the scope must bind
 * Application under its own type, not only as Context.
 */
internal class BottomSheetViewModelDefinition : Function2<Scope, ParametersHolder, BottomSheetViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): BottomSheetViewModel {
    val application = scope.get<Application>(Application::class)
    // If NotificationRepository is unbound, Koin throws here after Application has already been
    // resolved.
    val notificationRepository = scope.get<NotificationRepository>(NotificationRepository::class)
    return BottomSheetViewModel(application, notificationRepository)
  }
}
