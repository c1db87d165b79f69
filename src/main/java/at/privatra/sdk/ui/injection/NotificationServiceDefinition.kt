/*
 * Builds the NotificationServiceImpl single with no dependencies. CardRepositoryDefinition
 * resolves it through the NotificationService interface it is bound to.
 */
package at.privatra.sdk.ui.injection

import at.privatra.sdk.ui.presentation.viewservices.notification.NotificationServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class NotificationServiceDefinition : Function2<Scope, ParametersHolder, NotificationServiceImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): NotificationServiceImpl {
    return NotificationServiceImpl()
  }
}
