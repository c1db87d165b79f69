/*
 * Stateless BCUiError subtype meaning no vending machine is connected; BCUiError receives null
 * here.
 */
package at.privatra.sdk.ui.business.models;

public final class BCUiNoVendingMachineConnectedError extends BCUiError {
    public static final BCUiNoVendingMachineConnectedError INSTANCE = new BCUiNoVendingMachineConnectedError();

    public BCUiNoVendingMachineConnectedError() {
        super(null);
    }
}
