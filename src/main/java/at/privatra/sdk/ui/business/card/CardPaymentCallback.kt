/*
 * Receives payment and merchant-token events from the token manager and turns each into a per-card
 * payment state in the repository, most often followed by a notification. Each event first finds
 * its card id through the repository's lookups, and merchant-token, confirmation and burned-token
 * events are dropped when no card matches. Confirmation requests attach an action object that
 * later approves the payment for that same card id when run. Success and failure events also post
 * mCommerce events and show mini-app results when the settings repository holds that data.
 */
package at.privatra.sdk.ui.business.card

import at.privatra.sdk.token.BCLog
import at.privatra.sdk.token.BCMerchantTokenMessage
import at.privatra.sdk.token.BCMerchantTokenState
import at.privatra.sdk.token.BCNotificationType
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.BCTransactionType
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BCUiGenericError
import at.privatra.sdk.ui.business.models.BarcodeStateLoaded
import at.privatra.sdk.ui.business.models.PaymentMessageModel
import at.privatra.sdk.ui.business.models.PaymentStateConfirm
import at.privatra.sdk.ui.business.models.PaymentStateError
import at.privatra.sdk.ui.business.models.PaymentStateMerchantTokenConfirm
import at.privatra.sdk.ui.business.models.PaymentStateMerchantTokenRevoked
import at.privatra.sdk.ui.business.models.PaymentStateMessage
import at.privatra.sdk.ui.business.models.PaymentStateSuccess
import at.privatra.sdk.ui.business.models.PaymentStateTokenBurned
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnMCommerceError
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnMCommerceSuccess
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnTokenBurned

internal class CardPaymentCallback(val cardRepository: CardRepositoryImpl) : BCTokenManager.BCTokenPaymentCallback {
    override fun onMerchantTokenUpdate(merchantTokenMessage: BCMerchantTokenMessage) {
        // The repository is told of the state change before the card lookup, so this happens even
        // when the message is dropped below.
        cardRepository.onMerchantTokenStateUpdated()
        // Payment state is kept per card, so a message without a known card is dropped.
        val cardId = cardRepository.cardIdOf(merchantTokenMessage.cardId) ?: return
        // The confirmed, declined and revoked branches each build a model with Int.MIN_VALUE as
        // amount and no currency or notes, taking the merchant name from the footer and the
        // heading from the header, with null texts turned into empty strings.
        when (merchantTokenMessage.state) {
            BCMerchantTokenState.USER_CONFIRMED -> {
                val model = cardRepository.createPaymentModel(
                    amount = Int.MIN_VALUE,
                    currency = null,
                    notes = null,
                    merchantName = merchantTokenMessage.footerMessage.orEmpty(),
                    paymentHeading = merchantTokenMessage.headerMessage.orEmpty()
                )
                // onPaymentDidSucceed builds this same state type without passing the
                // merchant-token flag.
                cardRepository.updatePayment(cardId, PaymentStateSuccess(model, isMerchantTokenState = true))
                cardRepository.sendNotificationOnPaymentSuccess()
            }
            BCMerchantTokenState.USER_DECLINED -> {
                val model = cardRepository.createPaymentModel(
                    amount = Int.MIN_VALUE,
                    currency = null,
                    notes = null,
                    merchantName = merchantTokenMessage.footerMessage.orEmpty(),
                    paymentHeading = merchantTokenMessage.headerMessage.orEmpty()
                )
                // A decline becomes an error state and sends the same failed-payment notification
                // as a failed transaction.
                cardRepository.updatePayment(cardId, PaymentStateError(model, isMerchantTokenState = true))
                cardRepository.sendNotificationOnPaymentFailed()
            }
            BCMerchantTokenState.REVOKED -> {
                val model = cardRepository.createPaymentModel(
                    amount = Int.MIN_VALUE,
                    currency = null,
                    notes = null,
                    merchantName = merchantTokenMessage.footerMessage.orEmpty(),
                    paymentHeading = merchantTokenMessage.headerMessage.orEmpty()
                )
                // Revocation has its own state type but shares the failed-payment notification.
                cardRepository.updatePayment(cardId, PaymentStateMerchantTokenRevoked(model))
                cardRepository.sendNotificationOnPaymentFailed()
            }
            // An active or missing state carries no payment result, only the header and footer
            // texts as a message, followed by its own merchant-token notification.
            BCMerchantTokenState.ACTIVE,
            null -> {
                cardRepository.updatePayment(
                    cardId,
                    PaymentStateMessage(
                        paymentMessageModel = PaymentMessageModel(
                            merchantTokenMessage.headerMessage.orEmpty(),
                            merchantTokenMessage.footerMessage.orEmpty(),
                            merchantTokenMessage.state == BCMerchantTokenState.REVOKED
                        )
                    )
                )
                cardRepository.sendNotificationOnMerchantTokenUpdated()
            }
        }
    }

    /**
     * Stores a confirm state for the card found from the payment reference, holding amount,
     * currency and merchant plus an action for that card.
     */
    override fun onRequestPaymentConfirmation(
        trxId: String,
        messageId: Long,
        currencySupported: Boolean,
        amount: Int,
        paymentReference: String?,
        merchant: String?,
        currency: String?,
        fractionalDisplayPreferred: Boolean,
        denominators: IntArray?,
        transactionType: BCTransactionType?
    ) {
        // A reference that maps to no card drops the request, so no confirm state is shown.
        val cardId = cardRepository.cardIdOf(paymentReference) ?: return
        // When run, the confirm action approves this card's payment. The message id is stored with the
        // state.
        cardRepository.updatePayment(
            cardId, PaymentStateConfirm(
                cardRepository.createPaymentModel(
                    amount = amount,
                    currency = currency,
                    merchantName = merchant,
                    action = PaymentConfirmAction(cardRepository, cardId)
                ),
                identifier = messageId
            )
        )
    }

    /**
     * Follows the payment confirmation flow, but also keeps the notes, uses the merchant name as
     * the confirm message, and its action approves a merchant token payment instead.
     */
    override fun onRequestMerchantTokenConfirmation(
        tokenId: String,
        messageId: Long,
        merchant: String?,
        amount: Int,
        paymentReference: String?,
        notes: String?,
        currency: String?
    ) {
        // With no card for this reference, no confirm state is stored.
        val cardId = cardRepository.cardIdOf(paymentReference) ?: return
        cardRepository.updatePayment(
            cardId,
            PaymentStateMerchantTokenConfirm(
                cardRepository.createPaymentModel(
                    amount = amount,
                    merchantName = merchant,
                    currency = currency,
                    notes = notes,
                    action = MerchantTokenConfirmAction(cardRepository, cardId)
                ),
                identifier = messageId,
                confirmMessage = merchant.orEmpty()
            )
        )
    }

    /**
     * Here the card is found from the transaction id instead of a payment reference.
     */
    override fun onPaymentDidSucceed(
        trxId: String,
        amount: Int,
        currency: String?,
        notes: String?,
        merchant: String?
    ) {
        val cardId = cardRepository.cardIdOfPayment(trxId)
        val model = cardRepository.createPaymentModel(
            amount = amount,
            merchantName = merchant,
            currency = currency,
            notes = notes
        )
        val state = PaymentStateSuccess(
            paymentModel = model
        )
        // The state is stored before any notification, so listeners that read the repository see
        // the success.
        cardRepository.updatePayment(cardId, state)
        // Two success notifications go out, one carrying the model and one without arguments.
        cardRepository.sendNotificationOnPaymentSuccess(model)
        cardRepository.sendNotificationOnPaymentSuccess()

        // With mCommerce data set, the current barcode is posted with the success event; if there
        // is no current barcode, nothing is posted.
        cardRepository.settingsRepository.mCommerceData?.let {
            cardRepository.getCurrentBarcode()?.let { barcode ->
                cardRepository.notificationRepository.post(
                    BCUICardViewEventOnMCommerceSuccess(
                        barcode = barcode))
            }
        }

        // With mini-app data set, its success value is passed to showMiniAppResult.
        cardRepository.settingsRepository.miniAppData?.let {
            cardRepository.showMiniAppResult(it.xSuccess)
        }
    }

    override fun onPaymentDidFail(
        trxId: String,
        amount: Int,
        currency: String?,
        notes: String?,
        merchant: String?
    ) {
        // Failure mirrors success but sends no model-carrying notification.
        val cardId = cardRepository.cardIdOfPayment(trxId)
        cardRepository.updatePayment(
            cardId, PaymentStateError(
                cardRepository.createPaymentModel(
                    amount = amount,
                    currency = currency,
                    notes = notes,
                    merchantName = merchant
                )
            )
        )
        cardRepository.sendNotificationOnPaymentFailed()
        // The mCommerce error carries a localized generic message instead of a barcode.
        if (cardRepository.settingsRepository.mCommerceData != null) {
            cardRepository.notificationRepository.post(
                BCUICardViewEventOnMCommerceError(
                    error = BCUiGenericError(
                        message = cardRepository.context.getString(R.string.bcui_paymentoverlay_error)
                    )
                )
            )
        }
        // With mini-app data set, its error value is passed to showMiniAppResult.
        cardRepository.settingsRepository.miniAppData?.let {
            cardRepository.showMiniAppResult(it.xError)
        }
    }

    /**
     * A burned token only affects the card whose loaded barcode has this token as its online long
     * code.
     */
    override fun onTokenBurned(
        token: String,
        updatingSelectedToken: Boolean
    ) {
        BCLog.d("CardRepositoryImpl", "Token burned $token -> $updatingSelectedToken")
        // Find the card whose loaded barcode carries the burned token
        val cardId = cardRepository.cardModelsSubject.value?.values?.firstOrNull {
            when (val barcode = it.barcodeState) {
                is BarcodeStateLoaded -> {
                    barcode.barcode.onlineLongCode == token
                }
                else -> false
            }
        }?.card?.id ?: return
        // The burned event is posted before the card's payment state changes.
        cardRepository.notificationRepository.post(BCUICardViewEventOnTokenBurned.INSTANCE)
        // The burned state has no amount, currency or merchant, only a localized header as its
        // heading.
        val paymentState = PaymentStateTokenBurned(
            paymentModel = cardRepository.createPaymentModel(
                amount = Int.MIN_VALUE,
                currency = null,
                notes = null,
                merchantName = "",
                paymentHeading = cardRepository.context.getString(
                    R.string.bcui_paymentoverlay_tokenBurnedHeader
                )
            )
        )
        cardRepository.updatePayment(cardId, paymentState)
    }

    override fun onReceiveNotification(
        title: String,
        timestamp: Long,
        text: String?,
        disclaimer: String?,
        type: BCNotificationType?
    ) {
        TODO("Backend notification -> Not yet implemented")
    }
}
