/*
 * Gives every webView event one shared action name, held in the companion so it can be read
 * without an instance.
 */
package at.privatra.sdk.ui.features.webview

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * Base class for all webView events.
 */
abstract class BCUiWebViewEvent(type: BCUiEventType) : BCUiEvent(type) {
    companion object {
        val actionName: String = "BCUiWebViewEvent"
    }
    override val actionName: String = Companion.actionName
}
