/*
 * Data-free card-view event asking for a barcode reload, tagged ALL rather than INTERNAL like the
 * sync events.
 */
package at.privatra.sdk.ui.features.card;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiCardViewEventOnReloadBarcode extends BCUiCardViewEvent {

    public static final BCUiCardViewEventOnReloadBarcode INSTANCE = new BCUiCardViewEventOnReloadBarcode();

    public BCUiCardViewEventOnReloadBarcode() {
        super(BCUiEventType.ALL);
    }

}
