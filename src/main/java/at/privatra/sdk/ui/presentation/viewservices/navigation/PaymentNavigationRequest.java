/*
 * A navigation request with no fields that targets the payment screen.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation;

public final class PaymentNavigationRequest extends NavigationRequest {
    /**
     * Reusable, since every instance is alike.
     */
    public static final PaymentNavigationRequest INSTANCE = new PaymentNavigationRequest();

    public PaymentNavigationRequest() {
        super();
    }
}
