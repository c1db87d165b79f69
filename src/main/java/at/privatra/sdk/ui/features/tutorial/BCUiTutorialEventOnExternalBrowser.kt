/*
 * Tutorial event carrying only a URL, created with event type ALL.
 */
package at.privatra.sdk.ui.features.tutorial

import at.privatra.sdk.ui.business.notification.BCUiEventType

public class BCUiTutorialEventOnExternalBrowser (

    public val url: String
) : BCUiTutorialEvent(BCUiEventType.ALL)
