/*
 * Stateless BCUiError subtype for an unsupported bluebuy case; the superclass receives null.
 */
package at.privatra.sdk.ui.business.models;

public final class BCUiBluebuyNotSupportedError extends BCUiError {
    public static final BCUiBluebuyNotSupportedError INSTANCE = new BCUiBluebuyNotSupportedError();

    public BCUiBluebuyNotSupportedError() {
        super(null);
    }
}
