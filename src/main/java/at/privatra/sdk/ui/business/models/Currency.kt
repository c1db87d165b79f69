/*
 * Pairs a currency code, defaulting to EUR, with an optional symbol.
 */
package at.privatra.sdk.ui.business.models

data class Currency(
    val currencyCode: String = "EUR",
    val currencySymbol: String? = null
) {
    companion object {
        const val ERROR_AMOUNT = Int.MIN_VALUE
    }
}
