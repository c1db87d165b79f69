/*
 * Data-free internal card-view event marking that user confirmation is required; having no fields,
 * its shared INSTANCE can be reused.
 */
package at.privatra.sdk.ui.features.card;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUICardViewEventOnUserConfirmationRequired extends BCUiCardViewEvent {

    public static final BCUICardViewEventOnUserConfirmationRequired INSTANCE = new BCUICardViewEventOnUserConfirmationRequired();

    public BCUICardViewEventOnUserConfirmationRequired() {
        super(BCUiEventType.INTERNAL);
    }

}
