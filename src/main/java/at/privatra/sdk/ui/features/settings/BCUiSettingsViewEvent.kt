/*
 * Base for settings screen events. Every subclass reports the same action name, taken from the
 * companion constant.
 */
package at.privatra.sdk.ui.features.settings

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

abstract class BCUiSettingsViewEvent(
    type: BCUiEventType,
) : BCUiEvent(type) {

    override val actionName: String = Companion.actionName

    companion object {
        val actionName: String = "BCUiSettingsViewEvent"
    }
}
