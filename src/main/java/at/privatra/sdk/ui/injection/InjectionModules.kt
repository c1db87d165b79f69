/*
 * Wraps each of the four Koin module declarations in a module and exposes them as one list for
 * startup.
 */
package at.privatra.sdk.ui.injection

import org.koin.core.module.Module
import org.koin.dsl.module

object InjectionModules {
  val modules: List<Module> = listOf(
    module(moduleDeclaration = ServiceModuleDeclaration),
    module(moduleDeclaration = RepositoryModuleDeclaration),
    module(moduleDeclaration = ProviderModuleDeclaration),
    module(moduleDeclaration = ViewModelModuleDeclaration)
  )
}
