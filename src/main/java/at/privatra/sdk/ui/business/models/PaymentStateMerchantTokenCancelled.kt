package at.privatra.sdk.ui.business.models

/**
 * Shows a confirmed merchant token  Payment that was cancelled
 */
class PaymentStateMerchantTokenCancelled(paymentModel: PaymentModel) :
    PaymentState(paymentModel)
