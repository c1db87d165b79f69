/*
 * Fieldless CardState for a waiting card, exposed through the shared INSTANCE value.
 */
package at.privatra.sdk.ui.business.models;

public final class CardStateWaiting extends CardState {
    public static final CardStateWaiting INSTANCE = new CardStateWaiting();

    public CardStateWaiting() {
        super();
    }
}
