/*
 * Fieldless tracking event marking the start of onboarding, tagged ALL and shared through
 * INSTANCE.
 */
package at.privatra.sdk.ui.business.notification;

public final class BCUiTrackingEventOnOnboardingStarted extends BCUiTrackingEvent {
    public static final BCUiTrackingEventOnOnboardingStarted INSTANCE = new BCUiTrackingEventOnOnboardingStarted();

    public BCUiTrackingEventOnOnboardingStarted() {
        super(BCUiEventType.ALL);
    }
}
