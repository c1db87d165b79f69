package at.privatra.sdk.ui.business.models

/**
 * State of the Overlay that is beeing shown it represents the state of  the Paymentrequest
 */
abstract class PaymentState(
    val paymentOverlayModel: PaymentOverlayModel
)
