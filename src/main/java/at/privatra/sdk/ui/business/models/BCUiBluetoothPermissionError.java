/*
 * Stateless BCUiError subtype for a missing Bluetooth permission; it hands null to BCUiError.
 */
package at.privatra.sdk.ui.business.models;

public final class BCUiBluetoothPermissionError extends BCUiError {
    public static final BCUiBluetoothPermissionError INSTANCE = new BCUiBluetoothPermissionError();

    public BCUiBluetoothPermissionError() {
        super(null);
    }
}
