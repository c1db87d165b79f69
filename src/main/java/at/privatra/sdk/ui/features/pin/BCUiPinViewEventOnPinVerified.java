/*
 * Data-free pin-view event for a verified PIN, tagged ALL and exposed as a reusable shared
 * INSTANCE.
 */
package at.privatra.sdk.ui.features.pin;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiPinViewEventOnPinVerified extends BCUiPinViewEvent {

    public static final BCUiPinViewEventOnPinVerified INSTANCE = new BCUiPinViewEventOnPinVerified();

    public BCUiPinViewEventOnPinVerified() {
        super(BCUiEventType.ALL);
    }

}
