/*
 * Tutorial event carrying a title and a URL, created with event type ALL.
 */
package at.privatra.sdk.ui.features.tutorial

import at.privatra.sdk.ui.business.notification.BCUiEventType

public class BCUiTutorialEventOnInternalBrowser(

    public val title: String,
    public val url: String
) : BCUiTutorialEvent(BCUiEventType.ALL)
