package at.privatra.sdk.ui.injection

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.KoinAppDeclaration

internal object KoinAppHook {
    /** Registers the Application (as Application and Context) and the SDK's modules. */
    val declaration: KoinAppDeclaration = {
        androidContext(checkNotNull(KoinContext.application) { "KoinContext.init has not run" })
        modules(InjectionModules.modules)
    }
}
