/*
 * Stateless BCUiError subtype for a missing location permission, built with a null argument.
 */
package at.privatra.sdk.ui.business.models;

public final class BCUiLocationPermissionError extends BCUiError {
    public static final BCUiLocationPermissionError INSTANCE = new BCUiLocationPermissionError();

    public BCUiLocationPermissionError() {
        super(null);
    }
}
