package at.privatra.sdk.ui.business.models

/**
 * Shows a Message over the Payment  Overlay
 */
class PaymentStateMessage(paymentMessageModel: PaymentMessageModel) :
    PaymentState(paymentMessageModel)
