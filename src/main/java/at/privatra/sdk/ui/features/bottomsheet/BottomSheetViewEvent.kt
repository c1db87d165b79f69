/*
 * The base event for this feature. Its subclasses supply the event type, and every subclass
 * reports the same fixed action name from the companion.
 */
package at.privatra.sdk.ui.features.bottomsheet

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

internal abstract class BottomSheetViewEvent(type: BCUiEventType) : BCUiEvent(type) {
    override val actionName: String = Companion.actionName

    companion object {
        val actionName: String = "BottomSheetViewEvent"
    }
}
