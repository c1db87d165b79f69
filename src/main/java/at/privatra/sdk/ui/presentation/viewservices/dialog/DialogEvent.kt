/*
 * Base class for dialog events; every subclass reports the same action name, ACTION_NAME, so only
 * its event type tells them apart.
 */
package at.privatra.sdk.ui.presentation.viewservices.dialog

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

/** Events raised by the SDK's dialogs. */
abstract class DialogEvent(type: BCUiEventType) : BCUiEvent(type) {
    companion object {
        const val ACTION_NAME: String = "DialogEvent"
    }

    override val actionName: String = ACTION_NAME
}
