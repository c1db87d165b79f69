/*
 * Base for scan view events; each subclass reports the same action name, also available through
 * getActionName() without an instance.
 */
package at.privatra.sdk.ui.features.scan

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

abstract class BCUiScanViewEvent(type: BCUiEventType) : BCUiEvent(type) {
    override val actionName = ACTION_NAME
    companion object {
        private val ACTION_NAME = "BCUiScanViewEvent"
        fun getActionName() = ACTION_NAME
    }
}
