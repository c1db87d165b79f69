// Stand-in for the ebanx swipe button's state listener (com.ebanx:swipe-button is not served),
// written from its one caller, PaymentOverlayPaymentView.
package at.privatra.sdk.ui.libraries.com.ebanx

/**
 * Told each time a [Lib__SwipeButton] changes state; active is the new state.
 */
interface Lib__OnStateChangeListener {
    fun onStateChange(active: Boolean)
}
