/*
 * Maps each card sync status from upstream to a Boolean, ignoring the status itself and reading
 * repository state at each emission. The result is true only when isDefaultCardAvailable() returns
 * false and exactly one card model exists whose card state is null or NOT_EMBOSSED.
 */
package at.privatra.sdk.ui.business.card

import at.privatra.sdk.token.BCCardState
import at.privatra.sdk.ui.business.models.CardModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits, for every card sync status update, whether onboarding should start automatically.
class OnboardingCheckFlow(
    private val upstream: Flow<CardRepositoryImpl.CardsSyncStatus>,
    private val cardRepository: CardRepositoryImpl,
) : Flow<Boolean> {
    /**
     * Each collector runs its own upstream collection and receives one value per status, repeats
     * included.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { syncStatus ->
            val emitValue = if (cardRepository.isDefaultCardAvailable()) {
                false
            } else {
                val models: Map<String, CardModel>? = cardRepository.cardModelsSubject.value
                // A null map, zero models or two models all yield false.
                if (models == null || models.size != 1) {
                    false
                } else {
                    val currentModels: Map<String, CardModel>? = cardRepository.cardModelsSubject.value
                    val singleModel = currentModels?.values?.firstOrNull()
                    val cardState = singleModel?.card?.state
                    // A missing model, card or state counts the same as NOT_EMBOSSED.
                    cardState == null || cardState == BCCardState.NOT_EMBOSSED
                }
            }
            collector.emit(emitValue)
        }
    }
}
