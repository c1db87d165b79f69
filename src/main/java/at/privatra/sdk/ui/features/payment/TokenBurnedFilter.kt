/*
 * Predicate that passes only token-burned card events; the payment view model uses its shared
 * instance to close overlays and reload the cards.
 */
package at.privatra.sdk.ui.features.payment

import at.privatra.sdk.ui.features.card.BCUICardViewEventOnTokenBurned
import at.privatra.sdk.ui.features.card.BCUiCardViewEvent

class TokenBurnedFilter private constructor() : (BCUiCardViewEvent) -> Boolean {
    override fun invoke(event: BCUiCardViewEvent): Boolean {
        return event is BCUICardViewEventOnTokenBurned
    }
    companion object {
        val instance = TokenBurnedFilter()
    }
}
