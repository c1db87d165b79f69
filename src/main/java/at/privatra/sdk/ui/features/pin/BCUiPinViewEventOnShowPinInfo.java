/*
 * Data-free pin-view event asking to show PIN info, tagged ALL and exposed as a reusable shared
 * INSTANCE.
 */
package at.privatra.sdk.ui.features.pin;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiPinViewEventOnShowPinInfo extends BCUiPinViewEvent {

    public static final BCUiPinViewEventOnShowPinInfo INSTANCE = new BCUiPinViewEventOnShowPinInfo();

    public BCUiPinViewEventOnShowPinInfo() {
        super(BCUiEventType.ALL);
    }

}
