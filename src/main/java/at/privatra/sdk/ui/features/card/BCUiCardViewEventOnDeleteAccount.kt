package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * BCUiCardViewEventOnDeleteAccount() class implementation
 */
internal class BCUiCardViewEventOnDeleteAccount(val cardId: String) : BCUiCardViewEvent(BCUiEventType.ALL)
