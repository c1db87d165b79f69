/*
 * Hides card retrieval behind one suspending call that returns BCCard objects.
 */
package at.privatra.sdk.ui.business.token

import at.privatra.sdk.token.BCCard

interface TokenSdkWrapper {
    /**
     * Suspends until the cards, typed as BCCard, arrive.
     */
    suspend fun getCards(): List<BCCard>
}
