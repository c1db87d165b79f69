/*
 * Tracking event tagged ALL reporting finished onboarding for a contract id, which is stored
 * unchecked and exposed directly and by getter.
 */
package at.privatra.sdk.ui.business.notification;

public final class BCUiTrackingEventOnOnboardingCompleted extends BCUiTrackingEvent {
    public final String contractId;

    public BCUiTrackingEventOnOnboardingCompleted(String contractId) {
        super(BCUiEventType.ALL);
        this.contractId = contractId;
    }

    public final String getContractId() {
        return this.contractId;
    }
}
