package at.privatra.sdk.ui.business.card

import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps a collector and forwards only the online sync results.
 */
internal class OnboardingFilterCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {

    // Passes on only the statuses reached after the online cards were loaded or failed to load
    override suspend fun emit(value: T) {
        // A value that is not a CardsSyncStatus casts to null and is dropped as well.
        val status = value as? CardRepositoryImpl.CardsSyncStatus
        if (status == CardRepositoryImpl.CardsSyncStatus.ONLINE_CARDS ||
            status == CardRepositoryImpl.CardsSyncStatus.ONLINE_CARDS_FAILED
        ) {
            downstream.emit(value)
        }
    }
}
