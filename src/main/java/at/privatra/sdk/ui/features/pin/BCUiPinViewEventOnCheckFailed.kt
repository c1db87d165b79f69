package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.business.notification.BCUiEventType

/** The PIN check asked for by the settings (to turn on biometrics) failed or was cancelled. */
internal class BCUiPinViewEventOnCheckFailed : BCUiPinViewEvent(BCUiEventType.INTERNAL)
