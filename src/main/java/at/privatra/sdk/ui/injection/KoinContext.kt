/*
 * Keeps the Application passed to init and builds the Koin container once, on first read, through
 * KoinStarter.
 */
package at.privatra.sdk.ui.injection

import android.app.Application
import org.koin.core.Koin

internal object KoinContext {
    var application: Application? = null
        private set
    val koin: Koin by lazy(KoinStarter)

    fun init(application: Application) {
        this.application = application
    }
}
