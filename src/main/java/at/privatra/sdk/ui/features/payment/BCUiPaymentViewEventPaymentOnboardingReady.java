/*
 * Data-free internal payment-view event signalling that payment onboarding is ready, tagged
 * INTERNAL with a reusable shared INSTANCE.
 */
package at.privatra.sdk.ui.features.payment;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiPaymentViewEventPaymentOnboardingReady extends BCUiPaymentViewEvent {

    public static final BCUiPaymentViewEventPaymentOnboardingReady INSTANCE = new BCUiPaymentViewEventPaymentOnboardingReady();

    public BCUiPaymentViewEventPaymentOnboardingReady() {
        super(BCUiEventType.INTERNAL);
    }

}
