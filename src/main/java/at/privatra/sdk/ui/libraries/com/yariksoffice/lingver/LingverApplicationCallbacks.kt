/*
 * Forwards each configuration change to a single callback as the new Configuration and ignores
 * low-memory notices.
 */
package at.privatra.sdk.ui.libraries.com.yariksoffice.lingver

import android.content.ComponentCallbacks
import android.content.res.Configuration

internal class LingverApplicationCallbacks(private val callback: (Configuration) -> Unit) : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) {
        callback(newConfig)
    }

    override fun onLowMemory() {}
}
