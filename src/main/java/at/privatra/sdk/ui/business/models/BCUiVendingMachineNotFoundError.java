/*
 * Stateless BCUiError subtype for a vending machine that was not found; the superclass gets null.
 */
package at.privatra.sdk.ui.business.models;

public final class BCUiVendingMachineNotFoundError extends BCUiError {
    public static final BCUiVendingMachineNotFoundError INSTANCE = new BCUiVendingMachineNotFoundError();

    public BCUiVendingMachineNotFoundError() {
        super(null);
    }
}
