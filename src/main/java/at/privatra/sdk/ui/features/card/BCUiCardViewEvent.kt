/*
 * Base for card view events, where every subclass reports the same actionName, which can also be
 * read from the companion without an instance.
 */
package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * BCUiCardViewEvent() class implementation
 */
abstract class BCUiCardViewEvent(type: BCUiEventType) :
    BCUiEvent(type) {
    override val actionName: String
        get() = CLASS_ACTION_NAME

    companion object {
        private const val CLASS_ACTION_NAME: String = "BCUiCardViewEvent"
        val actionName: String = CLASS_ACTION_NAME
    }
}
