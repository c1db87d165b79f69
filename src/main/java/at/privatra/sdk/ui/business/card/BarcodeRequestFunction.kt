/*
 * Asks the token manager for a barcode for the model's card and stores any barcode returned at
 * once in the repository under that card's id.
 */
package at.privatra.sdk.ui.business.card

import at.privatra.sdk.token.BCBarcode
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.models.CardModel

internal class BarcodeRequestFunction(
    private val cardRepository: CardRepositoryImpl,
    private val cardModel: CardModel
) : (BCTokenManager.BCTokenResultCallback<BCBarcode>) -> Unit {

    override fun invoke(callback: BCTokenManager.BCTokenResultCallback<BCBarcode>) {
        // Without a card nothing is requested, and the callback is never handed on.
        val card = cardModel.card ?: return
        // A null return stores nothing here.
        cardRepository.tokenManager.requestBarcodeForCard(card.reference, callback)?.let {
            cardRepository.updateBarcode(
                card.id,
                BCBarcode(it, null, null, 0)
            )
        }
    }
}
