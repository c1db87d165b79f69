/*
 * Payment state that wraps a PaymentModel, with no extra fields.
 */
package at.privatra.sdk.ui.business.models

class PaymentStateTokenBurned(paymentModel: PaymentModel) :
    PaymentState(paymentModel)
