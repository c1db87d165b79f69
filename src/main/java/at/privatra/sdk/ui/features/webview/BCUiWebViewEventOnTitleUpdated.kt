package at.privatra.sdk.ui.features.webview

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * Event that is posted when the title of a website was loaded
 */
class BCUiWebViewEventOnTitleUpdated(
    /**
     * Empty string when the page sets no title, never null.
     */
    val title: String
) : BCUiWebViewEvent(BCUiEventType.ALL)
