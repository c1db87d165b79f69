/*
 * Overlay data for a text message, carried to the view by PaymentStateMessage.
 */
package at.privatra.sdk.ui.business.models

data class PaymentMessageModel(
    val headerMessage: String,
    val footerMessage: String,
    val isRevoked: Boolean
) : PaymentOverlayModel()
