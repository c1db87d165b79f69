package at.privatra.sdk.ui.features.card.paymentoverlay;

import bc.a_2;

/**
 * Each instance owns its own disposables, created in the constructor and never replaced.
 */
public class PaymentOverlayViewModel {
    public final a_2 disposables;

    public PaymentOverlayViewModel() {
        disposables = new a_2();
    }

    public void dispose$ui_release() {
        disposables.dispose();
    }

    public final a_2 getDisposables$ui_release() {
        return disposables;
    }
}
