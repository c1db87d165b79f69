/*
 * Data-free payment-view event for an SDK reset click, tagged ALL and exposed as a reusable shared
 * INSTANCE.
 */
package at.privatra.sdk.ui.features.payment;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiPaymentViewEventOnSdkResetClicked extends BCUiPaymentViewEvent {

    public static final BCUiPaymentViewEventOnSdkResetClicked INSTANCE = new BCUiPaymentViewEventOnSdkResetClicked();

    public BCUiPaymentViewEventOnSdkResetClicked() {
        super(BCUiEventType.ALL);
    }

}
