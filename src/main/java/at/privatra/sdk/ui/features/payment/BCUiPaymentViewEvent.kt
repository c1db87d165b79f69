/*
 * Base type for events raised by the payment view. Every subclass reports the same action name,
 * and the companion also exposes that name, so it can be read without an event instance.
 */
package at.privatra.sdk.ui.features.payment

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

internal abstract class BCUiPaymentViewEvent(
    type: BCUiEventType
) : BCUiEvent(type) {

    companion object {
        const val ACTION_NAME: String = "BCUiPaymentViewEvent"

        fun getActionName(): String = ACTION_NAME
    }

    override val actionName: String = ACTION_NAME
}
