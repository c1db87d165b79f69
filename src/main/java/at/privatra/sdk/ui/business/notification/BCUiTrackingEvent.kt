/*
 * Every tracking event reports one shared action name, so any broadcast of one uses that Intent
 * action.
 */
package at.privatra.sdk.ui.business.notification

abstract class BCUiTrackingEvent(type: BCUiEventType) : BCUiEvent(type) {
    companion object {
        val actionName: String = "BCUiTrackingEvent"
    }

    override val actionName: String = Companion.actionName
}
