/*
 * Base class for Bluebuy view events. It reports the class's simple name as actionName, both on
 * each instance and through the companion.
 */
package at.privatra.sdk.ui.features.bluebuy

import at.privatra.sdk.ui.business.notification.BCUiEvent
import at.privatra.sdk.ui.business.notification.BCUiEventType

internal abstract class BCUiBluebuyViewEvent(type: BCUiEventType) : BCUiEvent(type) {
    override val actionName: String = CLASS_NAME

    companion object {
        private val CLASS_NAME: String = BCUiBluebuyViewEvent::class.java.simpleName

        val actionName: String
            get() = CLASS_NAME
    }
}
