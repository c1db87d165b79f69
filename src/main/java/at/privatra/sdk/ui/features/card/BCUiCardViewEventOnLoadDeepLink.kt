package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * BCUiCardViewEventOnLoadDeepLink() class implementation
 */
internal class BCUiCardViewEventOnLoadDeepLink(val url: String) : BCUiCardViewEvent(BCUiEventType.ALL)
