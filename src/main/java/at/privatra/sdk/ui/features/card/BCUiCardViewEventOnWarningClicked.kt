package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * Event for a click on the warning.
 *
 * @param forceHide If this event should force the warning to hide.
 */
class BCUiCardViewEventOnWarningClicked(val forceHide: Boolean = false): BCUiCardViewEvent(type = BCUiEventType.INTERNAL)
