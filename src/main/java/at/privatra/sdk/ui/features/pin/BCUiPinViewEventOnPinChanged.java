/*
 * Data-free pin-view event for a changed PIN, tagged ALL and exposed as a reusable shared
 * INSTANCE.
 */
package at.privatra.sdk.ui.features.pin;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiPinViewEventOnPinChanged extends BCUiPinViewEvent {

    public static final BCUiPinViewEventOnPinChanged INSTANCE = new BCUiPinViewEventOnPinChanged();

    public BCUiPinViewEventOnPinChanged() {
        super(BCUiEventType.ALL);
    }

}
