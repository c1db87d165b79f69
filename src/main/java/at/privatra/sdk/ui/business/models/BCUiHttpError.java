/*
 * Stateless marker for an HTTP failure; BCUiError receives null.
 */
package at.privatra.sdk.ui.business.models;

public final class BCUiHttpError extends BCUiError {
    public static final BCUiHttpError INSTANCE = new BCUiHttpError();

    public BCUiHttpError() {
        super(null);
    }
}
