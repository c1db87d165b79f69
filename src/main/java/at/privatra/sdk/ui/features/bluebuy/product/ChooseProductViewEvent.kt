/*
 * Base for events of the product chooser; every subclass reports the same action name,
 * "ChooseProductViewEvent".
 */
package at.privatra.sdk.ui.features.bluebuy.product

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

sealed class ChooseProductViewEvent(
    eventType: BCUiEventType
) : BCUiEvent(eventType) {
    companion object {
        val actionName = "ChooseProductViewEvent"
    }

    override val actionName: String = ChooseProductViewEvent.actionName
}
