package at.privatra.sdk.ui.business.card

import at.privatra.sdk.ui.business.models.PaymentState
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

// For each card sync status other than NOT_STARTED, merges the payment state into the card model stored under the given id.
class UpdatePaymentAction(
    private val cardRepository: CardRepositoryImpl,
    private val cardId: String,
    private val state: PaymentState,
) {
    suspend fun run() {
        // NOT_STARTED is skipped, so merging waits until a sync has begun.
        cardRepository.cardsSyncStatus.filter { it != CardRepositoryImpl.CardsSyncStatus.NOT_STARTED }.distinctUntilChanged().collect {
            // The map is changed in place.
            val modelMap = cardRepository.cardModelsSubject.value
            val existingModel = modelMap?.get(cardId)
            // An unknown id merges nothing, yet card models are still refreshed below.
            if (existingModel != null) {
                val currentModelMap = cardRepository.cardModelsSubject.value
                if (currentModelMap != null) {
                    val updatedModel = existingModel.mergeWithPayment(
                        cardRepository.context,
                        state,
                        { cardRepository.updateCardModels() }
                    )
                    // Replaces the entry under the same id, so the map size stays unchanged.
                    currentModelMap.put(cardId, updatedModel)
                }
            }
            cardRepository.updateCardModels()
        }
    }
}
