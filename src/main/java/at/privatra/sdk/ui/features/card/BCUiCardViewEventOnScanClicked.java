/*
 * Data-free card-view event for a scan click, tagged BCUiEventType.ALL, with a reusable shared
 * INSTANCE.
 */
package at.privatra.sdk.ui.features.card;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiCardViewEventOnScanClicked extends BCUiCardViewEvent {

    public static final BCUiCardViewEventOnScanClicked INSTANCE = new BCUiCardViewEventOnScanClicked();

    public BCUiCardViewEventOnScanClicked() {
        super(BCUiEventType.ALL);
    }

}
