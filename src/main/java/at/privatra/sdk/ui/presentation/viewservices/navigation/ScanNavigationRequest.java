/*
 * A navigation request with no fields that targets the scan screen.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation;

public final class ScanNavigationRequest extends NavigationRequest {
    /**
     * Reusable, since every instance is alike.
     */
    public static final ScanNavigationRequest INSTANCE = new ScanNavigationRequest();

    public ScanNavigationRequest() {
        super();
    }
}
