/*
 * Event carrying payment parameters as one string plus an overlay web view flag.
 */
package at.privatra.sdk.ui.features.vas

import at.privatra.sdk.ui.business.notification.BCUiEventType

class BCUiVasWebViewEventOnPayment(
    val paymentParams: String,
    val isOverlayWebView: Boolean
) : BCUiVasWebViewEvent(BCUiEventType.ALL)
