/*
 * Exposes card data as read-only properties, each of which delegates to the CardRepository on
 * every read, so values are never cached here and always reflect the repository at the moment of
 * access.
 */
package at.privatra.sdk.ui.features.provider

import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.models.BCUiPayableAccount

internal class BCUiCardProviderImpl(
    private val cardRepository: CardRepository
) : BCUiCardProvider {

    override val currentBarcode: String?
        get() = cardRepository.getCurrentBarcode()

    override val currentPayableAccount: BCUiPayableAccount?
        @Throws(BCTokenException::class)
        get() = cardRepository.getCurrentPayableAccount()

    override val payableAccounts: List<BCUiPayableAccount>
        get() = cardRepository.getPayableAccounts()

    override val currentContractId: String?
        get() = cardRepository.getCurrentContractId()

    /**
     * Like currentPayableAccount, this getter may throw BCTokenException.
     */
    override val canPay: Boolean
        @Throws(BCTokenException::class)
        get() = cardRepository.canPay()
}
