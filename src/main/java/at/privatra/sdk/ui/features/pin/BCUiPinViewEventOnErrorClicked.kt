package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * The error shown in the PIN view was clicked.
 */
internal class BCUiPinViewEventOnErrorClicked : BCUiPinViewEvent(BCUiEventType.INTERNAL)
