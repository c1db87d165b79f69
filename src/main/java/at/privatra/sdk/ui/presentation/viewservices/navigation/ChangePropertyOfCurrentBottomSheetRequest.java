/*
 * A navigation request that changes a setting of the bottom sheet already shown instead of opening
 * a new one; its only value is whether the navigation bar is visible.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation;

public final class ChangePropertyOfCurrentBottomSheetRequest extends NavigationRequest {
    /**
     * Final and set once in the constructor, so the value never changes.
     */
    public final boolean navigationBarVisible;

    public ChangePropertyOfCurrentBottomSheetRequest(boolean navigationBarVisible) {
        super();
        this.navigationBarVisible = navigationBarVisible;
    }

    public final boolean isNavigationBarVisible() {
        return navigationBarVisible;
    }
}
