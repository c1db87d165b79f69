package at.privatra.sdk.ui.business.models

/**
 * Shows a confirmed Payment that was cancelled
 */
class PaymentStateCancelled(paymentModel: PaymentModel) : PaymentState(paymentModel)
