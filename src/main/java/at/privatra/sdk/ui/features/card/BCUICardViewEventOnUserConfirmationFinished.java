/*
 * Data-free internal card-view event marking that user confirmation finished; having no fields,
 * its shared INSTANCE can be reused.
 */
package at.privatra.sdk.ui.features.card;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUICardViewEventOnUserConfirmationFinished extends BCUiCardViewEvent {

    public static final BCUICardViewEventOnUserConfirmationFinished INSTANCE = new BCUICardViewEventOnUserConfirmationFinished();

    public BCUICardViewEventOnUserConfirmationFinished() {
        super(BCUiEventType.INTERNAL);
    }

}
