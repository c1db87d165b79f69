package at.privatra.sdk.ui.injection

import org.koin.core.Koin
import org.koin.core.component.inject as koinInject

/**
 * The SDK's Koin component: every lookup goes to the SDK's own Koin (KoinContext), never to a
 * Koin the host app may have started.
 */
interface KoinComponent : org.koin.core.component.KoinComponent {
    override fun getKoin(): Koin = KoinContext.koin
}

/** Lazily resolves [T] from the component's Koin. */
inline fun <reified T : Any> org.koin.core.component.KoinComponent.inject(): Lazy<T> = koinInject()
