/*
 * Fieldless tracking event marking that a wallet was generated, tagged ALL and shared through
 * INSTANCE.
 */
package at.privatra.sdk.ui.business.notification;

public final class BCUiTrackingEventOnWalletGenerated extends BCUiTrackingEvent {
    public static final BCUiTrackingEventOnWalletGenerated INSTANCE = new BCUiTrackingEventOnWalletGenerated();

    public BCUiTrackingEventOnWalletGenerated() {
        super(BCUiEventType.ALL);
    }
}
