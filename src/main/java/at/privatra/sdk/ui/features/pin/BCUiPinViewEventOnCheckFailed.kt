package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * The PIN check asked for by PinRepository.verifyPin failed.
 */
internal class BCUiPinViewEventOnCheckFailed : BCUiPinViewEvent(BCUiEventType.INTERNAL)
