/*
 * Data-free card-view event for a settings click, tagged BCUiEventType.ALL, with a reusable shared
 * INSTANCE.
 */
package at.privatra.sdk.ui.features.card;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiCardViewEventOnSettingsClicked extends BCUiCardViewEvent {

    public static final BCUiCardViewEventOnSettingsClicked INSTANCE = new BCUiCardViewEventOnSettingsClicked();

    public BCUiCardViewEventOnSettingsClicked() {
        super(BCUiEventType.ALL);
    }

}
