/*
 * Stateless marker for an mCommerce failure, built by passing null to BCUiError.
 */
package at.privatra.sdk.ui.business.models;

public final class BCUiMCommerceError extends BCUiError {
    public static final BCUiMCommerceError INSTANCE = new BCUiMCommerceError();

    public BCUiMCommerceError() {
        super(null);
    }
}
