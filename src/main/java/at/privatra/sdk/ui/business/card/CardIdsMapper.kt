/*
 * Maps each card model to its card id, using the default card id for models without a card.
 */
package at.privatra.sdk.ui.business.card

import at.privatra.sdk.ui.business.models.CardModel

internal object CardIdsMapper : (Map<Any?, CardModel>) -> List<String> {
    override fun invoke(value: Map<Any?, CardModel>): List<String> =
        value.values.map { it.card?.id ?: CardRepository.DEFAULT_CARD }
}
