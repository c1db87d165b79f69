/*
 * Stateless BCUiError subtype signalling Bluetooth is unavailable; the superclass receives null.
 */
package at.privatra.sdk.ui.business.models;

public final class BCUiBluetoothNotAvailableError extends BCUiError {
    public static final BCUiBluetoothNotAvailableError INSTANCE = new BCUiBluetoothNotAvailableError();

    public BCUiBluetoothNotAvailableError() {
        super(null);
    }
}
