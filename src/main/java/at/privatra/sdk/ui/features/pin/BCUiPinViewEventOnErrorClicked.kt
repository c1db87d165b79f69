package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.business.notification.BCUiEventType

/** The user dismissed the error of a PIN check. */
internal class BCUiPinViewEventOnErrorClicked : BCUiPinViewEvent(BCUiEventType.INTERNAL)
