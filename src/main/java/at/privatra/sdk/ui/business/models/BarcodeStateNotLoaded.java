/*
 * Fieldless BarcodeState for a barcode not yet loaded, exposed through the shared INSTANCE.
 */
package at.privatra.sdk.ui.business.models;

public final class BarcodeStateNotLoaded extends BarcodeState {
    public static final BarcodeStateNotLoaded INSTANCE = new BarcodeStateNotLoaded();

    public BarcodeStateNotLoaded() {
        super();
    }
}
