/*
 * Base for serializable UI events, each carrying a routing type and an action name.
 */
package at.privatra.sdk.ui.business.notification

import android.content.Intent
import java.io.Serializable

abstract class BCUiEvent(internal val eventType: BCUiEventType = BCUiEventType.INTERNAL) : Serializable {
    companion object {
        internal const val EXTRAS_KEY = "DATA"
    }

    abstract val actionName: String
}

/**
 * Returns null when the Intent has no extras or the value under the key is not a BCUiEvent.
 */
fun Intent.toBCUiEvent(): BCUiEvent? = extras?.get(BCUiEvent.EXTRAS_KEY) as? BCUiEvent
