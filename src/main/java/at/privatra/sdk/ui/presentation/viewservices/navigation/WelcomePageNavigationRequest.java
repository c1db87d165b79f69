/*
 * A navigation request with no fields that targets the welcome page.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation;

public final class WelcomePageNavigationRequest extends NavigationRequest {
    /**
     * Reusable, since the request carries no state.
     */
    public static final WelcomePageNavigationRequest INSTANCE = new WelcomePageNavigationRequest();

    public WelcomePageNavigationRequest() {
        super();
    }
}
