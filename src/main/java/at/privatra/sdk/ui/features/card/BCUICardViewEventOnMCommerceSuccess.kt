/*
 * INTERNAL-type card event carrying a barcode and an optional token.
 */
package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.business.notification.BCUiEventType

class BCUICardViewEventOnMCommerceSuccess(
    val token: String = "",
    val barcode: String,
) : BCUiCardViewEvent(BCUiEventType.INTERNAL)
