/*
 * Fieldless BarcodeState meaning the barcode failed; INSTANCE is the shared value.
 */
package at.privatra.sdk.ui.business.models;

public final class BarcodeStateError extends BarcodeState {
    public static final BarcodeStateError INSTANCE = new BarcodeStateError();

    public BarcodeStateError() {
        super();
    }
}
