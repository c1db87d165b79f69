/*
 * Fieldless BarcodeState marking an expired barcode, exposed through the shared INSTANCE.
 */
package at.privatra.sdk.ui.business.models;

public final class BarcodeStateExpired extends BarcodeState {
    public static final BarcodeStateExpired INSTANCE = new BarcodeStateExpired();

    public BarcodeStateExpired() {
        super();
    }
}
