/*
 * Tracking event tagged ALL reporting a merchant token state change for a contract id, which is
 * stored unchecked and exposed directly and by getter.
 */
package at.privatra.sdk.ui.business.notification;

public final class BCUiTrackingEventOnMerchantTokenStateUpdated extends BCUiTrackingEvent {
    public final String contractId;

    public BCUiTrackingEventOnMerchantTokenStateUpdated(String contractId) {
        super(BCUiEventType.ALL);
        this.contractId = contractId;
    }

    public final String getContractId() {
        return this.contractId;
    }
}
