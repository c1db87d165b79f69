/*
 * Base for web view events whose action name is one fixed string, read from an instance or from
 * the companion.
 */
package at.privatra.sdk.ui.features.vas

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

abstract class BCUiVasWebViewEvent(type: BCUiEventType) : BCUiEvent(type) {
    override val actionName: String
        get() = className

    companion object {
        private val className: String = "BCUiVasWebViewEvent"
        fun getActionName(): String {
            return className
        }
    }
}
