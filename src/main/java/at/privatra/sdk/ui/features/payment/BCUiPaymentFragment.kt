/*
 * Declares the payment fragment as a navigation-handling type whose factory hands creation to the
 * implementation, so callers never reference the concrete class.
 */
package at.privatra.sdk.ui.features.payment

import at.privatra.sdk.ui.presentation.viewservices.navigation.BCUiNavigationHandler

internal abstract class BCUiPaymentFragment : BCUiNavigationHandler() {

    companion object {
        fun createInstance(): BCUiPaymentFragment {
            return BCUiPaymentFragmentImpl.createInstance()
        }
    }
}
