/*
 * Payment details plus optional error, header text and confirm or cancel callbacks.
 */
package at.privatra.sdk.ui.business.models

data class PaymentModel(
    val amount: Int,
    val currency: Currency,
    val merchant: String,
    val error: String? = null,
    val headerMessage: String? = null,
    val confirmedAction: (() -> Unit)? = null,
    val cancelledAction: (() -> Unit)? = null
) : PaymentOverlayModel() {
    /**
     * Empty; gives a receiver for companion extension functions.
     */
    companion object
}
