package at.privatra.sdk.ui.business.models

import at.privatra.sdk.ui.features.card.cardoverlay.CardOverlayViewModel

/**
 * Show the SDK card overlay screen.
 */
data class CardStateOverlay(
    val cardOverlayViewModel: CardOverlayViewModel
) : CardState()
