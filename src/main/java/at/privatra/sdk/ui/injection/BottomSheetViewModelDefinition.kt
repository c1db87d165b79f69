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
  override fun invoke(p1: Scope, p2: ParametersHolder): BottomSheetViewModel {
    val application = p1.get<Application>(Application::class, null, null)
    val notificationRepository = p1.get<NotificationRepository>(NotificationRepository::class, null, null)
    return BottomSheetViewModel(application, notificationRepository)
  }
}
