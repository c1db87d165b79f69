/*
 * Koin definition body that hands the scope's Application to a new BCUiDialogViewModel and ignores
 * the parameters holder.
 */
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
  override fun invoke(scope: Scope, parameters: ParametersHolder): BCUiDialogViewModel {
    // No repository or view service is needed, so this resolves once Application is bound.
    val application = scope.get<Application>(Application::class)
    return BCUiDialogViewModel(application)
  }
}
