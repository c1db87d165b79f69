package at.privatra.sdk.ui.injection

import android.content.SharedPreferences
import at.privatra.sdk.ui.business.user.UserRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds UserRepositoryImpl on the scope's SharedPreferences, which needs an unqualified
 * definition or Koin throws.
 */
internal class UserRepositoryDefinition : Function2<Scope, ParametersHolder, UserRepositoryImpl> {
  override fun invoke(p1: Scope, p2: ParametersHolder): UserRepositoryImpl {
    val sharedPreferences = p1.get<SharedPreferences>(SharedPreferences::class, null, null)
    return UserRepositoryImpl(sharedPreferences)
  }
}
