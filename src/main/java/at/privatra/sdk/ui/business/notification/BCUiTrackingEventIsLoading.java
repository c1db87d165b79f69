/*
 * Tracking event tagged ALL that carries a loading flag; the flag is public and also readable
 * through isLoading.
 */
package at.privatra.sdk.ui.business.notification;

public final class BCUiTrackingEventIsLoading extends BCUiTrackingEvent {
    public final boolean loading;

    public BCUiTrackingEventIsLoading(boolean loading) {
        super(BCUiEventType.ALL);
        this.loading = loading;
    }

    public final boolean isLoading() {
        return this.loading;
    }
}
