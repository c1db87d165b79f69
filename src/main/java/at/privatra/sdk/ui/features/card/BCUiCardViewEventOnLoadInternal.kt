package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * BCUiCardViewEventOnLoadInternal() class implementation
 */
internal class BCUiCardViewEventOnLoadInternal(val title: String, val url: String) :
    BCUiCardViewEvent(BCUiEventType.ALL)
