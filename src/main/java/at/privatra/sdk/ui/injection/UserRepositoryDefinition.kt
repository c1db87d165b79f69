/*
 * Builds the UserRepositoryImpl single on the SharedPreferences single.
 */
package at.privatra.sdk.ui.injection

import android.content.SharedPreferences
import at.privatra.sdk.ui.business.user.UserRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UserRepositoryDefinition : Function2<Scope, ParametersHolder, UserRepositoryImpl> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): UserRepositoryImpl {
    // The lookup is by type alone and gets the private at.privatra.sdk.ui.user preferences file
    // that the repository module registers.
    val sharedPreferences = scope.get<SharedPreferences>(SharedPreferences::class)
    return UserRepositoryImpl(sharedPreferences)
  }
}
