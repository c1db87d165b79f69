/*
 * Event that asks for the PIN view to be opened, carrying the change-PIN and biometrics flags
 * (both false by default), and is always sent with the ALL event type.
 */
package at.privatra.sdk.ui.features.payment

import at.privatra.sdk.ui.business.notification.BCUiEventType

internal class BCUiPaymentViewEventOnOpenPinView(
    val changePin: Boolean = false,
    val useBiometrics: Boolean = false
) : BCUiPaymentViewEvent(BCUiEventType.ALL)
