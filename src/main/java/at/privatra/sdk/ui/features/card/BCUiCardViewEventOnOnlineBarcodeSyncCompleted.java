/*
 * Data-free card-view event for a completed online barcode sync, tagged INTERNAL; with no fields,
 * its shared INSTANCE is reusable.
 */
package at.privatra.sdk.ui.features.card;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiCardViewEventOnOnlineBarcodeSyncCompleted extends BCUiCardViewEvent {

    public static final BCUiCardViewEventOnOnlineBarcodeSyncCompleted INSTANCE = new BCUiCardViewEventOnOnlineBarcodeSyncCompleted();

    public BCUiCardViewEventOnOnlineBarcodeSyncCompleted() {
        super(BCUiEventType.INTERNAL);
    }

}
