/*
 * Event posted when the bluebuy flow fails, carrying the error and, when known, the payment data
 * it concerns.
 */
package at.privatra.sdk.ui.features.bluebuy

import at.privatra.sdk.ui.business.models.BCUiBluebuyPaymentData
import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.business.notification.BCUiEventType

internal class BCUiBluebuyViewEventOnError(val error: BCUiError,  val paymentData: BCUiBluebuyPaymentData? = null) : BCUiBluebuyViewEvent(BCUiEventType.ALL)
