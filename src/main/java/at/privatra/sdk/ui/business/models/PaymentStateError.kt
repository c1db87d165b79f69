package at.privatra.sdk.ui.business.models

/**
 * Shows a confirmed Payment that encountered an error
 */
class PaymentStateError(paymentModel: PaymentModel, val isMerchantTokenState: Boolean = false) :
    PaymentState(paymentModel)
