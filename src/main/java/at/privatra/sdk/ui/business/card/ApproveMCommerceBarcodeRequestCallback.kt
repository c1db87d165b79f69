package at.privatra.sdk.ui.business.card

import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.models.BCUiMCommerceError
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnMCommerceError
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnMCommerceSuccess

/**
 * Callback to approve a payment through a barcode as possible result of a MCommerce transaction.
 * Will also post error/success into the notification repository.
 */
class ApproveMCommerceBarcodeRequestCallback(val cardRepository: CardRepositoryImpl) : BCTokenManager.BCTokenApproveResultCallback {
    override fun onResult(
        barcode: String,
        token: String
    ) {
        // The approved token is sent as the order id of the success event, together with the
        // barcode.
        this.cardRepository.notificationRepository.post(
            BCUICardViewEventOnMCommerceSuccess(
                barcode = barcode, token = token))
    }

    override fun onError(error: BCTokenException?) {
        // A null error posts nothing. Any other error is reported as the same fixed MCommerce
        // error, and its details are not passed on.
        error?.let {
            this.cardRepository.notificationRepository.post(
                BCUICardViewEventOnMCommerceError(
                    error = BCUiMCommerceError.INSTANCE
                )
            )
        }
    }
}
