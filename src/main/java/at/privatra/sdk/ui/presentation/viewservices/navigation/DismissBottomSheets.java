/*
 * A navigation request with no fields for dismissing bottom sheets as a group.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation;

public final class DismissBottomSheets extends NavigationRequest {
    /**
     * Shared instance, valid because the request has no state.
     */
    public static final DismissBottomSheets INSTANCE = new DismissBottomSheets();

    public DismissBottomSheets() {
        super();
    }
}
