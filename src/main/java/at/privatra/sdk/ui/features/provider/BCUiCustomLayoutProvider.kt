/*
 * Either fragment may be null, and onMerchantNameChanged has an empty default, so implementers
 * override it only when needed.
 */
package at.privatra.sdk.ui.features.provider

import androidx.fragment.app.Fragment

/** Implemented by the host app to show its own header and footer on the payment screen. */
interface BCUiCustomLayoutProvider {
    val customHeader: Fragment?
    val customFooter: Fragment?

    /** The name of the card shown, for the custom header. */
    fun onMerchantNameChanged(name: String) {}
}
