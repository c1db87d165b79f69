/*
 * Wraps the callback-based card lookup of BCTokenManager as a suspend function, which suspends
 * until the callback passed to getCards delivers the card list.
 */
package at.privatra.sdk.ui.business.token

import at.privatra.sdk.token.BCCard
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.utils.coroutines.awaitCallback

internal class TokenSdkWrapperImpl(private val tokenManager: BCTokenManager) : TokenSdkWrapper,
    KoinComponent {
    override suspend fun getCards(): List<BCCard> =
        awaitCallback<List<BCCard>> {
            tokenManager.getCards(it)
        }
}
