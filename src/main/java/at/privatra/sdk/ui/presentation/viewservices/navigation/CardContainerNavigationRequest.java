/*
 * A navigation request with no fields that targets the card container.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation;

public final class CardContainerNavigationRequest extends NavigationRequest {
    /**
     * Reusable, since the request carries no state.
     */
    public static final CardContainerNavigationRequest INSTANCE = new CardContainerNavigationRequest();

    public CardContainerNavigationRequest() {
        super();
    }
}
