/*
 * Data-free pin-view event for a forgotten PIN, tagged ALL and exposed as a reusable shared
 * INSTANCE.
 */
package at.privatra.sdk.ui.features.pin;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiPinViewEventOnPinForgot extends BCUiPinViewEvent {

    public static final BCUiPinViewEventOnPinForgot INSTANCE = new BCUiPinViewEventOnPinForgot();

    public BCUiPinViewEventOnPinForgot() {
        super(BCUiEventType.ALL);
    }

}
