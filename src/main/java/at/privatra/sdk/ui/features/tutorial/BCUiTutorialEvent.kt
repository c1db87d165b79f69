/*
 * Base type for tutorial UI events: every subclass reports the shared companion actionName, so all
 * tutorial events carry one action name.
 */
package at.privatra.sdk.ui.features.tutorial

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

public abstract class BCUiTutorialEvent(
    type: BCUiEventType
) : BCUiEvent(type) {

    public companion object {
        public val actionName: String = "BCUiTutorialEvent"
    }

    override val actionName: String = Companion.actionName
}
