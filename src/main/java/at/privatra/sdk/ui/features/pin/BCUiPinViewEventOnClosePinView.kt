package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.business.notification.BCUiEventType

/** Asks the screen that opened a PIN view (for a check, or to change the PIN) to close it again. */
internal class BCUiPinViewEventOnClosePinView : BCUiPinViewEvent(BCUiEventType.INTERNAL)
