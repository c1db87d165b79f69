/*
 * Builds a TutorialPageViewModel with no dependencies for Koin's viewModel entry. It neither reads
 * the parameters nor resolves anything from the scope.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.features.tutorial.page.TutorialPageViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class TutorialPageViewModelDefinition : Function2<Scope, ParametersHolder, TutorialPageViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): TutorialPageViewModel {
    return TutorialPageViewModel()
  }
}
