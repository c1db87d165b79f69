package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * BCUiCardViewEventOnOnboarding() class implementation
 *
 * @property title Optional title
 * @property url   Optional url
 */
class BCUiCardViewEventOnOnboarding(
    val title: String? = null,
    val url: String? = null
) : BCUiCardViewEvent(BCUiEventType.ALL)
