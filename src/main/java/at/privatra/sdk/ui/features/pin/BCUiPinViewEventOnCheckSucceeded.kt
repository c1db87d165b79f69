package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.business.notification.BCUiEventType

/** The PIN check asked for by the settings succeeded. */
internal class BCUiPinViewEventOnCheckSucceeded : BCUiPinViewEvent(BCUiEventType.INTERNAL)
