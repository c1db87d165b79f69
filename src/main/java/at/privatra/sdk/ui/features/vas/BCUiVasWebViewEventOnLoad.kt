/*
 * Event carrying a url to load; loadExternal is false unless given.
 */
package at.privatra.sdk.ui.features.vas

import at.privatra.sdk.ui.business.notification.BCUiEventType

class BCUiVasWebViewEventOnLoad(
    val url: String,
    val loadExternal: Boolean = false
) : BCUiVasWebViewEvent(BCUiEventType.ALL)
