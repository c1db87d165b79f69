package at.privatra.sdk.ui.business.models

/**
 * Shows A payment that needs to be confirmed
 */
class PaymentStateConfirm(paymentModel: PaymentModel, val identifier: Long) :
    PaymentState(paymentModel)
