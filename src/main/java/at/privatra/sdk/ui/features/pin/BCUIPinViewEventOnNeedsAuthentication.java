/*
 * Data-free pin-view event signalling that authentication is needed, tagged ALL with a shared
 * INSTANCE.
 */
package at.privatra.sdk.ui.features.pin;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUIPinViewEventOnNeedsAuthentication extends BCUiPinViewEvent {

    public static final BCUIPinViewEventOnNeedsAuthentication INSTANCE = new BCUIPinViewEventOnNeedsAuthentication();

    public BCUIPinViewEventOnNeedsAuthentication() {
        super(BCUiEventType.ALL);
    }

}
