package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * BCUICardViewEventOnOverlayMiniAppResult() class implementation
 */
class BCUICardViewEventOnOverlayMiniAppResult(val resultUrl: String) : BCUiCardViewEvent(BCUiEventType.INTERNAL)
