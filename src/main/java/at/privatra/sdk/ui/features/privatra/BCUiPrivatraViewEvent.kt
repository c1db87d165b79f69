/*
 * Base for this feature's UI events: every subclass reports the shared actionName, while its event
 * type comes from the constructor.
 */
package at.privatra.sdk.ui.features.privatra

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

abstract class BCUiPrivatraViewEvent(type: BCUiEventType) : BCUiEvent(type) {
    companion object {
        val actionName: String = "BCUiPrivatraViewEvent"
    }

    override val actionName: String = Companion.actionName
}
