/*
 * Event carrying an overlay web view's url, optional title and options, and height percentage.
 */
package at.privatra.sdk.ui.features.vas

import at.privatra.sdk.ui.business.notification.BCUiEventType

class BCUiVasWebViewEventOnOverlayWebView(
    val url: String,
    val title: String?,
    val heightInPercent: Int,
    val options: String?
) : BCUiVasWebViewEvent(BCUiEventType.ALL)
