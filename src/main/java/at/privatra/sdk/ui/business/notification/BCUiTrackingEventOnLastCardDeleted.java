/*
 * Fieldless tracking event for deletion of the last card, tagged ALL and shared through INSTANCE.
 */
package at.privatra.sdk.ui.business.notification;

public final class BCUiTrackingEventOnLastCardDeleted extends BCUiTrackingEvent {
    public static final BCUiTrackingEventOnLastCardDeleted INSTANCE = new BCUiTrackingEventOnLastCardDeleted();

    public BCUiTrackingEventOnLastCardDeleted() {
        super(BCUiEventType.ALL);
    }
}
