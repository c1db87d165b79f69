/*
 * Stateless BCUiError subtype for a missing camera permission, built with null.
 */
package at.privatra.sdk.ui.business.models;

public final class BCUiCameraPermissionError extends BCUiError {
    public static final BCUiCameraPermissionError INSTANCE = new BCUiCameraPermissionError();

    public BCUiCameraPermissionError() {
        super(null);
    }
}
