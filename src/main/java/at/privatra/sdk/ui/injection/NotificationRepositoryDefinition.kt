/*
 * Builds the NotificationRepositoryImpl single from the Application context. Every consumer of
 * NotificationRepository shares this one object, the same one MessageDialog posts
 * EventDialogClosed to.
 */
package at.privatra.sdk.ui.injection

import android.content.Context
import at.privatra.sdk.ui.business.notification.NotificationRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class NotificationRepositoryDefinition : Function2<Scope, ParametersHolder, NotificationRepositoryImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): NotificationRepositoryImpl {
    val context = scope.get<Context>(Context::class)
    return NotificationRepositoryImpl(context)
  }
}
