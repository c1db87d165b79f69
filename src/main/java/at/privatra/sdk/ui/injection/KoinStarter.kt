package at.privatra.sdk.ui.injection

import org.koin.core.Koin
import org.koin.dsl.koinApplication

// Creates the SDK's own Koin application and its eager instances.
internal object KoinStarter : () -> Koin {
    /**
     * Each call builds a new Koin; KoinContext's lazy calls it once.
     */
    override fun invoke(): Koin = koinApplication(KoinAppHook.declaration).koin
}
