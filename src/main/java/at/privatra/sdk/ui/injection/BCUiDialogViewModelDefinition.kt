package at.privatra.sdk.ui.injection

import android.app.Application
import at.privatra.sdk.ui.features.dialog.BCUiDialogViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BCUiDialogViewModel from Application alone; the scope must bind Application, not merely
 * Context.
 */
internal class BCUiDialogViewModelDefinition : Function2<Scope, ParametersHolder, BCUiDialogViewModel> {
  override fun invoke(p1: Scope, p2: ParametersHolder): BCUiDialogViewModel {
    val application = p1.get<Application>(Application::class, null, null)
    return BCUiDialogViewModel(application)
  }
}
