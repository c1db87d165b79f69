package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * BCUiCardViewEventOnCancelOnboarding() class implementation
 */
internal class BCUiCardViewEventOnCancelOnboarding(val cardId: String) : BCUiCardViewEvent(BCUiEventType.ALL)
