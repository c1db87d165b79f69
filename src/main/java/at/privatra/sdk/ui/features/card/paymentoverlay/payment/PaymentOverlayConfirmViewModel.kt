/*
 * Runs a confirm flow from a press counter that always starts unconfirmed. At count 0 it publishes
 * the CONFIRM page with the merchant text. The first onButtonClicked press raises the count to 1,
 * which calls the model's confirmedAction when present and switches to the CONFIRMED page with the
 * confirmation text and white icon. Subscriptions live in the inherited disposables.
 */
package at.privatra.sdk.ui.features.card.paymentoverlay.payment

import android.content.Context
import androidx.annotation.ColorRes
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.PaymentModel
import at.privatra.sdk.ui.utils.rx.subscribeIO
import com.jakewharton.rxrelay3.BehaviorRelay

class PaymentOverlayConfirmViewModel(
    context: Context,
    paymentModel: PaymentModel
) : PaymentOverlayPaymentViewModel(paymentModel) {
    @ColorRes
    override val backgroundColor: Int = R.color.privatra_blue_ignore_mode
    // Number of button presses; 0 shows the confirm page, anything else the confirmed page
    private val clickCount: BehaviorRelay<Int> = BehaviorRelay.createDefault(0)

    /**
     * The button text is set before subscribing, and the relay replays 0 at once, so the CONFIRM
     * page is published during construction.
     */
    init {
        buttonText.accept(context.getString(R.string.bcui_paymentoverlay_confirmButton))
        disposables.add(
            clickCount.distinctUntilChanged().subscribeIO { clickCount ->
                if (clickCount == 0) {
                    pageType.accept(PageType.CONFIRM)
                    message.accept(paymentModel.merchant)
                } else {
                    // confirmedAction is optional; without it the page still moves to confirmed.
                    paymentModel.confirmedAction?.invoke()
                    pageType.accept(PageType.CONFIRMED)
                    message.accept(context.getString(R.string.bcui_paymentoverlay_confirmed))
                    icon.accept(R.drawable.bcui_ic_privatra_white)
                }
            }
        )
        disposables.add(
            onButtonClicked.subscribeIO { onNext() }
        )
    }

    private fun onNext() {
        // A null value counts as 0 before one is added.
        clickCount.accept((clickCount.value ?: 0) + 1)
    }
}
