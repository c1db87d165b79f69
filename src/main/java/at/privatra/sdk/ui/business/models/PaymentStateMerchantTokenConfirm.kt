package at.privatra.sdk.ui.business.models

/**
 * Shows A Merchant Token payment that needs to be confirmed
 */
class PaymentStateMerchantTokenConfirm(
    paymentModel: PaymentModel,
    val identifier: Long,
    val confirmMessage: String
) :
    PaymentState(paymentModel)
