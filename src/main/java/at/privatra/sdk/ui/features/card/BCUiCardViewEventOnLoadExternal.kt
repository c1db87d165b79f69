package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * BCUiCardViewEventOnLoadExternal() class implementation
 */
internal class BCUiCardViewEventOnLoadExternal(val url: String) : BCUiCardViewEvent(BCUiEventType.ALL)
