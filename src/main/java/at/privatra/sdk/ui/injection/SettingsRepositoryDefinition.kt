/*
 * Builds the SettingsRepositoryImpl single from the Application context, the token manager single
 * and the lifecycle observer single.
 */
package at.privatra.sdk.ui.injection

import android.content.Context
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.settings.SettingsRepositoryImpl
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SettingsRepositoryDefinition : Function2<Scope, ParametersHolder, SettingsRepositoryImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): SettingsRepositoryImpl {
    val context = scope.get<Context>(Context::class)
    val tokenManager = scope.get<BCTokenManager>(BCTokenManager::class)
    // The card, PIN repository and PIN service definitions all ask for SettingsRepository, so they
    // share the instance built here.
    val lifecycleObserver = scope.get<LifecycleObserver>(LifecycleObserver::class)
    return SettingsRepositoryImpl(context, tokenManager, lifecycleObserver)
  }
}
