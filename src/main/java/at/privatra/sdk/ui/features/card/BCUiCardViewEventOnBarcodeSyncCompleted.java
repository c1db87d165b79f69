/*
 * Data-free card-view event for a completed barcode sync, tagged INTERNAL and exposed as a
 * reusable shared INSTANCE.
 */
package at.privatra.sdk.ui.features.card;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiCardViewEventOnBarcodeSyncCompleted extends BCUiCardViewEvent {

    public static final BCUiCardViewEventOnBarcodeSyncCompleted INSTANCE = new BCUiCardViewEventOnBarcodeSyncCompleted();

    public BCUiCardViewEventOnBarcodeSyncCompleted() {
        super(BCUiEventType.INTERNAL);
    }

}
