/*
 * A navigation request with no fields for dismissing one bottom sheet.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation;

public final class DismissBottomSheet extends NavigationRequest {
    /**
     * Shared instance, valid because the request has no state.
     */
    public static final DismissBottomSheet INSTANCE = new DismissBottomSheet();

    public DismissBottomSheet() {
        super();
    }
}
