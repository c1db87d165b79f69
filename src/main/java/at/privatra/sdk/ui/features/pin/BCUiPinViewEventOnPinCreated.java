/*
 * Data-free pin-view event for a created PIN, tagged ALL and exposed as a reusable shared
 * INSTANCE.
 */
package at.privatra.sdk.ui.features.pin;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiPinViewEventOnPinCreated extends BCUiPinViewEvent {

    public static final BCUiPinViewEventOnPinCreated INSTANCE = new BCUiPinViewEventOnPinCreated();

    public BCUiPinViewEventOnPinCreated() {
        super(BCUiEventType.ALL);
    }

}
