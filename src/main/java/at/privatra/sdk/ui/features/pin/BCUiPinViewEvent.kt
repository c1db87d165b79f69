/*
 * Base type for PIN view events. Every subclass reports one fixed action name, and the companion
 * also exposes it, so it can be read without an event instance.
 */
package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

internal abstract class BCUiPinViewEvent(
    type: BCUiEventType
) : BCUiEvent(type) {

    companion object {
        const val ACTION_NAME: String = "BCUiPinViewEvent"

        fun getActionName(): String = ACTION_NAME
    }

    override val actionName: String = ACTION_NAME
}
