package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * The PIN policy was asked for from the PIN view.
 */
internal class BCUiPinViewEventOnPinPolicyFetchClicked : BCUiPinViewEvent(BCUiEventType.INTERNAL)
