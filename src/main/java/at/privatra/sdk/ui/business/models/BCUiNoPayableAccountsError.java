/*
 * Stateless BCUiError subtype meaning no payable account exists; the superclass receives null.
 */
package at.privatra.sdk.ui.business.models;

public final class BCUiNoPayableAccountsError extends BCUiError {
    public static final BCUiNoPayableAccountsError INSTANCE = new BCUiNoPayableAccountsError();

    public BCUiNoPayableAccountsError() {
        super(null);
    }
}
