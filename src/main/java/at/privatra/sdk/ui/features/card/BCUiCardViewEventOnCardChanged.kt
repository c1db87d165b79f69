package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * BCUiCardViewEventOnCardChanged() class implementation
 */
internal class BCUiCardViewEventOnCardChanged(val cardId: String) : BCUiCardViewEvent(BCUiEventType.ALL)
