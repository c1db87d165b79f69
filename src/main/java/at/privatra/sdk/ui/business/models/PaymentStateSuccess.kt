package at.privatra.sdk.ui.business.models

/**
 * Shows a confirmed Payment that was succesful
 */
class PaymentStateSuccess(paymentModel: PaymentModel, val isMerchantTokenState: Boolean = false) :
    PaymentState(paymentModel)
