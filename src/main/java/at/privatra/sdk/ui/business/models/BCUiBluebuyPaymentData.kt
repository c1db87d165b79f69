package at.privatra.sdk.ui.business.models

/** A vending machine's payment request as the BlueBuy screens show it. */
data class BCUiBluebuyPaymentData(
    val amount: Int,
    val currencyCode: String?,
    val currencySymbol: String?,
    val merchant: String,
    val confirmedAction: (() -> Unit)? = null,
    val cancelledAction: (() -> Unit)? = null
) {
    companion object
}
