/*
 * Data-free internal card-view event signalling a burned token, offered as a shared reusable
 * INSTANCE.
 */
package at.privatra.sdk.ui.features.card;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUICardViewEventOnTokenBurned extends BCUiCardViewEvent {

    public static final BCUICardViewEventOnTokenBurned INSTANCE = new BCUICardViewEventOnTokenBurned();

    public BCUICardViewEventOnTokenBurned() {
        super(BCUiEventType.INTERNAL);
    }

}
