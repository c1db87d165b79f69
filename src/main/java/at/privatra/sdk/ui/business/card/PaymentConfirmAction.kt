/*
 * When run as a confirm action, approves the stored card's payment, then sends the confirmed
 * notification.
 */
package at.privatra.sdk.ui.business.card

internal class PaymentConfirmAction(val cardRepository: CardRepositoryImpl, val cardId: String) : () -> Unit {
    override fun invoke() {
        cardRepository.approvePayment(cardId)
        cardRepository.sendNotificationOnPaymentConfirmed()
    }
}
