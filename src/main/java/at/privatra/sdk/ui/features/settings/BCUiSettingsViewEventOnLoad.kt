/*
 * Carries the title and URL of a settings entry as a settings event.
 */
package at.privatra.sdk.ui.features.settings

import at.privatra.sdk.ui.business.notification.BCUiEventType

class BCUiSettingsViewEventOnLoad(
    val title: String,
    val url: String
) : BCUiSettingsViewEvent(BCUiEventType.ALL)
