package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.business.notification.BCUiEventType

/** The user asked to fetch the PIN policy from a PIN check. */
internal class BCUiPinViewEventOnPinPolicyFetchClicked : BCUiPinViewEvent(BCUiEventType.INTERNAL)
