package at.privatra.sdk.token

/**
 * The details of a payment (or merchant token) the backend asks the user to confirm.
 */
class BCPaymentRequest(
    val amount: Int,
    val currency: String?,
    val currencySupported: Boolean,
    val reference: String?,
    val receiver: String?,
    val offset: String?,
    val fractionalDisplayPreferred: Boolean,
    val denominators: IntArray?
)
