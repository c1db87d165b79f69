package at.privatra.sdk.ui.injection

import android.content.Context
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.settings.SettingsRepositoryImpl
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds SettingsRepositoryImpl from Context, BCTokenManager and LifecycleObserver.
 */
internal class SettingsRepositoryDefinition : Function2<Scope, ParametersHolder, SettingsRepositoryImpl> {
  override fun invoke(p1: Scope, p2: ParametersHolder): SettingsRepositoryImpl {
    val context = p1.get<Context>(Context::class, null, null)
    // The same unqualified BCTokenManager definition also backs the pin, card and blue-buy
    // repository definitions.
    val tokenManager = p1.get<BCTokenManager>(BCTokenManager::class, null, null)
    val lifecycleObserver = p1.get<LifecycleObserver>(LifecycleObserver::class, null, null)
    return SettingsRepositoryImpl(context, tokenManager, lifecycleObserver)
  }
}
