package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * Asks the open PIN view to close.
 */
internal class BCUiPinViewEventOnClosePinView : BCUiPinViewEvent(BCUiEventType.INTERNAL)
