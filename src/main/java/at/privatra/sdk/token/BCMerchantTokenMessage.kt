package at.privatra.sdk.token

/**
 * A state change of the merchant token of a card, pushed by the backend.
 */
class BCMerchantTokenMessage(
    val cardId: String?,
    val state: BCMerchantTokenState?,
    val headerMessage: String?,
    val footerMessage: String?
)
