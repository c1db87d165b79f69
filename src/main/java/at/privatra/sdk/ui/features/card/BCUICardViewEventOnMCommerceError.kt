package at.privatra.sdk.ui.features.card

import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.business.notification.BCUiEventType

/**
 * BCUICardViewEventOnMCommerceError() class implementation
 */
class BCUICardViewEventOnMCommerceError(val error: BCUiError) : BCUiCardViewEvent(BCUiEventType.INTERNAL)
