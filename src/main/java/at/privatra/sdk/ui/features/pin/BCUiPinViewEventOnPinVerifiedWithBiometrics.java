/*
 * Data-free pin-view event for a PIN verified through biometrics, tagged ALL even though the plain
 * biometrics event is INTERNAL.
 */
package at.privatra.sdk.ui.features.pin;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiPinViewEventOnPinVerifiedWithBiometrics extends BCUiPinViewEvent {

    public static final BCUiPinViewEventOnPinVerifiedWithBiometrics INSTANCE = new BCUiPinViewEventOnPinVerifiedWithBiometrics();

    public BCUiPinViewEventOnPinVerifiedWithBiometrics() {
        super(BCUiEventType.ALL);
    }

}
