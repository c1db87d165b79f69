/*
 * Base class for chooser view events. Each subclass supplies its own event type but inherits the
 * shared action name defined in the companion.
 */
package at.privatra.sdk.ui.features.genericchooser

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

internal abstract class GenericChooserViewEvent(
    type: BCUiEventType
) : BCUiEvent(type) {
    override val actionName: String = Companion.actionName

    companion object {
        val actionName: String = "GenericChooserViewEvent"
    }
}
