package at.privatra.sdk.token

/**
 * The retailer that issues a card (see [BCTokenManager.getRetailerDetail]).
 */
class BCRetailer(
    val name: String?,
    val reference: String?,
    val country: String?,
    val logoUrl: String?,
    val contractId: String?
)
