package at.privatra.sdk.ui.features.vas

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * title and options are nullable; heightInPercent has no range check here.
 */
class BCUiVasWebViewEventOnOverlayWebView(
    public val url: String,
    public val title: String?,
    public val heightInPercent: Int,
    public val options: String?
) : BCUiVasWebViewEvent(BCUiEventType.ALL)
