/*
 * When run as a confirm action, approves the stored card's merchant token payment, then sends the
 * confirmed notification.
 */
package at.privatra.sdk.ui.business.card

internal class MerchantTokenConfirmAction(val cardRepository: CardRepositoryImpl, val cardId: String) : () -> Unit {
    override fun invoke() {
        cardRepository.approveMerchantTokenPayment(cardId)
        cardRepository.sendNotificationOnPaymentConfirmed()
    }
}
