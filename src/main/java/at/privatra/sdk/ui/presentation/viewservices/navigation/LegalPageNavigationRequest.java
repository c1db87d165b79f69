/*
 * A navigation request with no fields that targets the legal page.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation;

public final class LegalPageNavigationRequest extends NavigationRequest {
    /**
     * Reusable, since the request carries no state.
     */
    public static final LegalPageNavigationRequest INSTANCE = new LegalPageNavigationRequest();

    public LegalPageNavigationRequest() {
        super();
    }
}
