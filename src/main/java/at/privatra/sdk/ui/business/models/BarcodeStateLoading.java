/*
 * Fieldless BarcodeState for a barcode being loaded, exposed through the shared INSTANCE.
 */
package at.privatra.sdk.ui.business.models;

public final class BarcodeStateLoading extends BarcodeState {
    public static final BarcodeStateLoading INSTANCE = new BarcodeStateLoading();

    public BarcodeStateLoading() {
        super();
    }
}
