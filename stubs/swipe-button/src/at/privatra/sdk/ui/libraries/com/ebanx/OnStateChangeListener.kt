// Stand-in for the ebanx swipe button's state listener (com.ebanx:swipe-button is not served),
// written from its one caller, PaymentOverlayPaymentView.
package at.privatra.sdk.ui.libraries.com.ebanx

/**
 * Told each time a [SwipeButton] changes state; active is the new state.
 */
interface OnStateChangeListener {
    fun onStateChange(active: Boolean)
}
