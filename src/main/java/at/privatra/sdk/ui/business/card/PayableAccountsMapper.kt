/*
 * Turns card models into payable accounts, keeping only models that can pay and have a card, in
 * the map's value order.
 */
package at.privatra.sdk.ui.business.card

import at.privatra.sdk.ui.business.models.CardModel
import at.privatra.sdk.ui.business.models.toPayableAccount

internal object PayableAccountsMapper : (Map<Any?, CardModel>) -> List<*> {
    override operator fun invoke(cardModels: Map<Any?, CardModel>):
        List<*> {
        // The sequence runs each model through all steps lazily, then copies the results into one
        // list.
        return cardModels.values.asSequence()
            .filter(CardModel::canPay)
            .mapNotNull { it.card }
            .map { it.toPayableAccount() }
            .toList()
    }
}
