/*
 * Event carrying the payment data for which the bluebuy view must show its payment dialog.
 */
package at.privatra.sdk.ui.features.bluebuy

import at.privatra.sdk.ui.business.models.BCUiBluebuyPaymentData
import at.privatra.sdk.ui.business.notification.BCUiEventType

internal class BCUiBluebuyViewEventOnRequestPayment(val paymentData: BCUiBluebuyPaymentData) : BCUiBluebuyViewEvent(BCUiEventType.ALL)
