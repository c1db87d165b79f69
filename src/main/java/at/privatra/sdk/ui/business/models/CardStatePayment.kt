package at.privatra.sdk.ui.business.models

import at.privatra.sdk.ui.features.card.paymentoverlay.PaymentOverlayViewModel

/**
 * Show the SDK MCommerce payment overlay.
 */
data class CardStatePayment(
    val paymentViewModel: PaymentOverlayViewModel
) : CardState()
