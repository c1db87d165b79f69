/*
 * Data-free pin-view event for biometrics, tagged INTERNAL, unlike the PIN change, create, forgot
 * and verify events.
 */
package at.privatra.sdk.ui.features.pin;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiPinViewEventOnBiometrics extends BCUiPinViewEvent {

    public static final BCUiPinViewEventOnBiometrics INSTANCE = new BCUiPinViewEventOnBiometrics();

    public BCUiPinViewEventOnBiometrics() {
        super(BCUiEventType.INTERNAL);
    }

}
