/*
 * A navigation request with no fields for going back within a bottom sheet.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation;

public final class BackBottomSheetNavigationRequest extends NavigationRequest {
    /**
     * Every instance is alike, so callers can reuse this one.
     */
    public static final BackBottomSheetNavigationRequest INSTANCE = new BackBottomSheetNavigationRequest();

    public BackBottomSheetNavigationRequest() {
        super();
    }
}
