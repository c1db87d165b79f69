package at.privatra.sdk.ui

import android.app.Application
import android.content.Context
import at.privatra.sdk.ui.injection.KoinContext

/**
 * Initializer for BCUiSdk that will run on application startup.
 * It sets up the Koin context with the application.
 */
internal class Initializer : androidx.startup.Initializer<Unit> {

    override fun create(context: Context) {
        // Koin must be started here, before anything resolves an injected dependency; the
        // application context is expected to be an Application.
        KoinContext.init(context.applicationContext as Application)
    }

    /**
     * No other startup initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out androidx.startup.Initializer<*>>> =
        emptyList()
}
