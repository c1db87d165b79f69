/*
 * Stateless marker for a network failure, built by passing null to BCUiError.
 */
package at.privatra.sdk.ui.business.models;

public final class BCUiNetworkError extends BCUiError {
    public static final BCUiNetworkError INSTANCE = new BCUiNetworkError();

    public BCUiNetworkError() {
        super(null);
    }
}
