/*
 * Drives the payment overlay's confirm flow from a press counter, and can optionally start in the
 * already-confirmed state. The constructor sets the button text and subscribes to clickCount. A
 * count of 0 publishes the CONFIRM page with the merchant, and any higher count publishes the
 * CONFIRMED page with the white icon. Each onButtonClicked event adds one to the count, and all
 * subscriptions are kept in the inherited disposables.
 */
package at.privatra.sdk.ui.features.card.paymentoverlay.payment

import android.content.Context
import androidx.annotation.ColorRes
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.PaymentModel
import at.privatra.sdk.ui.utils.rx.subscribeIO
import com.jakewharton.rxrelay3.BehaviorRelay

class PaymentOverlayConfirmMerchantTokenViewModel(
    context: Context,
    paymentModel: PaymentModel, 
    confirmMessage: String = context.getString(R.string.bcui_paymentoverlay_confirmButton),
    confirmed: Boolean = false
) : PaymentOverlayPaymentViewModel(paymentModel) {
    @ColorRes
    override val backgroundColor: Int = R.color.privatra_blue_ignore_mode
    // Number of button presses; 0 shows the confirm page, anything else the confirmed page
    private val clickCount: BehaviorRelay<Int> = BehaviorRelay.createDefault(if(confirmed) 1 else 0)
    init {
        buttonText.accept(confirmMessage)
        // BehaviorRelay replays its starting value on subscription, so the first page is published
        // during construction.
        disposables.add(
            clickCount.distinctUntilChanged().subscribeIO { clickCount ->
                if (clickCount == 0) {
                    pageType.accept(PageType.CONFIRM)
                    message.accept(paymentModel.merchant)
                } else {
                    // With confirmed = true the count starts at 1, so the confirmed page appears
                    // without calling confirmedAction and with an empty message.
                    if (!confirmed) {
                        paymentModel.confirmedAction?.invoke()
                    }
                    pageType.accept(PageType.CONFIRMED)
                    val successMessage = if(confirmed) "" else context.getString(R.string.bcui_paymentoverlay_confirmed)
                    message.accept(successMessage)
                    icon.accept(R.drawable.bcui_ic_privatra_white)
                }
            }
        )
        disposables.add(
            onButtonClicked.subscribeIO { onNext() }
        )
    }

    private fun onNext() {
        // A null value counts as 0, e.g. the first press at 0 moves to 1 and switches to the
        // confirmed page.
        clickCount.accept((clickCount.value ?: 0) + 1)
    }
}
