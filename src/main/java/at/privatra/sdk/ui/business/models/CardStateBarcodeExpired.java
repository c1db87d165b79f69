/*
 * Fieldless CardState for a card whose barcode expired, exposed through the shared INSTANCE.
 */
package at.privatra.sdk.ui.business.models;

public final class CardStateBarcodeExpired extends CardState {
    public static final CardStateBarcodeExpired INSTANCE = new CardStateBarcodeExpired();

    public CardStateBarcodeExpired() {
        super();
    }
}
