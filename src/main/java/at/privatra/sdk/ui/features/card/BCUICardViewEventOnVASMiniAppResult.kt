package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * BCUICardViewEventOnVASMiniAppResult() class implementation
 */
class BCUICardViewEventOnVASMiniAppResult(val resultUrl: String) : BCUiCardViewEvent(BCUiEventType.INTERNAL)
