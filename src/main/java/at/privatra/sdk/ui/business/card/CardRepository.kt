package at.privatra.sdk.ui.business.card

import at.privatra.sdk.token.BCCardMenu
import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenQRCodeResponse
import at.privatra.sdk.token.BCUiSdkConfig
import at.privatra.sdk.ui.business.models.BCUiPayableAccount
import at.privatra.sdk.ui.business.models.CardCellModel
import at.privatra.sdk.ui.business.models.CardHeaderModel
import at.privatra.sdk.ui.business.models.PaymentModel
import at.privatra.sdk.ui.business.models.WalletState
import at.privatra.sdk.ui.utils.rx.Nullable


import io.reactivex.rxjava3.core.Observable

/**
 * Supplies card, payment, VAS and onboarding data to the UI layer.
 */
interface CardRepository {
    companion object {
        const val DEFAULT_CARD = "DEFAULT_CARD"
    }

    /**
     * Load card menu.
     */
    suspend fun getCardMenu(): BCCardMenu

    // region Cards

    /**
     * Represents which app type are we using.
     */
    fun getAppType(): BCUiSdkConfig.AppType

    /**
     * Whether we have the default card available or not.
     */
    fun isDefaultCardAvailable(): Boolean

    /**
     * Reloads the tokens.
     */
    fun reloadCards()

    /**
     * Active Flows
     */
    fun getCardIds(): Observable<List<String>>
    /**
     * One display-model stream per card id, for the ids emitted by getCardIds.
     */
    fun getCardModel(cardId: String): Observable<CardCellModel>
    fun getWalletState(): Observable<WalletState>
    fun getPayableAccountsRx(): Observable<List<BCUiPayableAccount>>
    /**
     * The header is wrapped in Nullable so that "no current header" is still an emitted value
     * rather than a null.
     */
    fun getCurrentCardHeader(): Observable<Nullable<CardHeaderModel?>>
    fun getCurrentCardIdRx(): Observable<String>
    fun getCurrentCardIndexRx(): Observable<Int>

    /**
     * These are synchronous reads, next to the stream versions above.
     */
    fun getCurrentCardIndex(): Int
    fun resetCurrentCardIndex()
    fun getCurrentCardId(): String?
    fun getCurrentContractId(): String?

    // endregion

    /**
     * Creates the settings menu from the given card menu.
     */
    fun createSettings(menu: BCCardMenu?): BCCardMenu

    // region Payment

    /**
     * Returns true if payment is possible.
     */
    @Throws(BCTokenException::class)
    fun canPay(): Boolean

    /**
     * Retrieve all payable accounts.
     */
    fun getPayableAccounts(): List<BCUiPayableAccount>

    /**
     * Get the current payable account.
     */
    @Throws(BCTokenException::class)
    fun getCurrentPayableAccount(): BCUiPayableAccount?

    // endregion

    // region VAS

    /**
     * Whether to show the VAS URL (see [getVasWebViewUrl]) in a web view.
     */
    fun showVasWebView(): Boolean

    /**
     * Return an URL which may be targeted to in a custom web view.
     */
    suspend fun getVasWebViewUrl(): String

    /**
     * The QR code is processed for the given card id. The reference is optional and defaults to
     * null.
     */
    suspend fun processQrCode(
        cardId: String,
        qrCode: String,
        additionalData: String
    ): BCTokenQRCodeResponse

    /**
     * Posts a scanned or linked [code] for the card [cardId] (with the mini app's licence id, if
     * any) and hands the server's answer to [onResult]; failures are only logged.
     */
    fun handleCode(cardId: String, code: String, appLicenseId: String?, onResult: (BCTokenQRCodeResponse) -> Unit)
    // endregion

    // region Onboarding

    /**
     * If there is an onboarding which needs to be shown automatically.
     */
    suspend fun shouldAutoStartOnboarding(): Boolean

    /**
     * Return an URL which may be targeted to continue ongoing onboarding flows. Returns null if there isn't one.
     */
    suspend fun getOnboardingUrl(): String?

    /**
     * Starts the onboarding when the first card sync says the user should add a card.
     */
    suspend fun showWebView()

    // endregion

    /**
     * Main call to remove a card.
     */
    suspend fun removeCard(cardId: String)

    /**
     * The payment model may be null.
     */
    fun onMCommerceBarcodeRequest(paymentModel: PaymentModel)

    // region Face To Face

    fun getCurrentBarcode(): String?
    fun cancelPayment(cardId: String)

    // endregion

}
