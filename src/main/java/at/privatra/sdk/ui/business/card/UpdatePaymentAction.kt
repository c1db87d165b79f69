package at.privatra.sdk.ui.business.card

import at.privatra.sdk.ui.business.models.CardModel
import at.privatra.sdk.ui.business.models.PaymentState
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

// For each card sync status other than NOT_STARTED, merges the payment state into the card model stored under the given id.
class UpdatePaymentAction(
    private val impl: CardRepositoryImpl,
    private val s: String,
    private val state: PaymentState,
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run() {
        val foo: kotlinx.coroutines.flow.SharedFlow<CardRepositoryImpl.CardsSyncStatus> = impl.cardsSyncStatus
        // NOT_STARTED is skipped, so merging waits until a sync has begun.
        foo.filter { it != CardRepositoryImpl.CardsSyncStatus.NOT_STARTED }.distinctUntilChanged().collect {
            // The map is changed in place, hence the mutable cast.
            val modelMap = impl.cardModelsSubject.value as MutableMap<String, CardModel>?
            val existingModel = modelMap?.get(s)
            // An unknown id merges nothing, yet card models are still refreshed below.
            if (existingModel != null) {
                val currentModelMap = impl.cardModelsSubject.value as MutableMap<String, CardModel>?
                if (currentModelMap != null) {
                    val updatedModel = existingModel.mergeWithPayment(
                        impl.context,
                        state,
                        { impl.updateCardModels() }
                    )
                    // Replaces the entry under the same id, so the map size stays unchanged.
                    currentModelMap.put(s, updatedModel)
                }
            }
            impl.updateCardModels()
        }
    }
}
