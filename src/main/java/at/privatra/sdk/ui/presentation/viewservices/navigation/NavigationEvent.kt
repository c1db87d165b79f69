package at.privatra.sdk.ui.presentation.viewservices.navigation

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * Base class for all events sent to the NavigationHandler
 */
abstract class NavigationEvent(type: BCUiEventType) : BCUiEvent(type) {

    companion object {
        val actionName = "NavigationEvent"
    }

    /**
     * Every subclass reports the same action name, taken from the companion constant.
     */
    override val actionName = Companion.actionName
}
