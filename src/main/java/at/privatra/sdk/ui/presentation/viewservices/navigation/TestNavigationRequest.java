/*
 * A navigation request with no fields, named as a test target.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation;

public final class TestNavigationRequest extends NavigationRequest {
    /**
     * Reusable, since every instance is alike.
     */
    public static final TestNavigationRequest INSTANCE = new TestNavigationRequest();

    public TestNavigationRequest() {
        super();
    }
}
