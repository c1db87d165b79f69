package at.privatra.sdk.ui.business.models

/**
 * Shows a revoked merchant token
 */
class PaymentStateMerchantTokenRevoked(paymentModel: PaymentModel) :
    PaymentState(paymentModel)
