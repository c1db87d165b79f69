/*
 * Card state for an active barcode, with optional short code, color and logo flag.
 */
package at.privatra.sdk.ui.business.models

data class CardStateActiveBarcode(
    val longCode: String,
    val shortCode: String? = null,
    val barcodeColor: String? = null,
    val showPrivatraLogo: Boolean = true
) : CardState()
