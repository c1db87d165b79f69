/*
 * Data-free internal card-view event for a cancelled MCommerce flow, exposed as a shared INSTANCE.
 */
package at.privatra.sdk.ui.features.card;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUICardViewEventOnMCommerceCancelled extends BCUiCardViewEvent {

    /**
     * Reusable because the event holds no state.
     */
    public static final BCUICardViewEventOnMCommerceCancelled INSTANCE = new BCUICardViewEventOnMCommerceCancelled();

    public BCUICardViewEventOnMCommerceCancelled() {
        super(BCUiEventType.INTERNAL);
    }

}
