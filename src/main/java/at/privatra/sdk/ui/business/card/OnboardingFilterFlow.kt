/*
 * Wraps a sync status flow so collectors only receive ONLINE_CARDS and ONLINE_CARDS_FAILED; each
 * collect call collects the upstream once through the filtering collector.
 */
package at.privatra.sdk.ui.business.card

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class OnboardingFilterFlow(
    private val upstream: Flow<CardRepositoryImpl.CardsSyncStatus>
) : Flow<CardRepositoryImpl.CardsSyncStatus> {
    override suspend fun collect(collector: FlowCollector<CardRepositoryImpl.CardsSyncStatus>
    ) {
        upstream.collect(
            OnboardingFilterCollector(collector)
        )
    }
}
