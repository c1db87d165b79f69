/*
 * Holds one CompositeDisposable for the overlay's subscriptions; dispose ends them, and RxJava
 * disposes anything added afterwards immediately.
 */
package at.privatra.sdk.ui.features.card.paymentoverlay;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class PaymentOverlayViewModel {
    public final CompositeDisposable disposables;

    public PaymentOverlayViewModel() {
        disposables = new CompositeDisposable();
    }

    public void dispose() {
        disposables.dispose();
    }

    public final CompositeDisposable getDisposables() {
        return disposables;
    }
}
