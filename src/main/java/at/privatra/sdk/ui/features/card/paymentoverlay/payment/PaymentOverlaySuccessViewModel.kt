/*
 * Drives a payment-success overlay through pages chosen by a counter relay. Each page below the
 * reload page schedules a 2000 ms timer, and its expiry, like a next click, advances the counter.
 * With hasFunds false the pages run success message, merchant name, then reload; with hasFunds
 * true the overlay starts at the merchant page. A button click on any page posts a reload-barcode
 * event.
 */
package at.privatra.sdk.ui.features.card.paymentoverlay.payment

import android.content.Context

import androidx.annotation.ColorRes

import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.PaymentModel
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnReloadBarcode
import at.privatra.sdk.ui.presentation.extensions.getCustomString
import at.privatra.sdk.ui.utils.rx.subscribeIO
import at.privatra.sdk.ui.utils.rx.plusAssign

import com.jakewharton.rxrelay3.BehaviorRelay

import java.util.Timer
import java.util.TimerTask

import org.koin.core.component.inject

@Suppress("FunctionNaming")
internal class PaymentOverlaySuccessViewModel(
    context: Context,
    paymentModel: PaymentModel,
    hasFunds: Boolean = false,
) : PaymentOverlayPaymentViewModel(paymentModel) {

    private val notificationRepository: NotificationRepository by inject()

    @ColorRes
    override val backgroundColor = R.color.privatra_light_green

    /**
     * Starting at 1 when hasFunds is true skips the success-message page, because the init
     * subscription maps 1 straight to the merchant page.
     */
    private val counter =
        BehaviorRelay.createDefault(
            if (hasFunds) {
                1
            } else {
                0
            }
        )

    private var timer = Timer()

    private fun onNext() {
        // Cancelling first stops a pending timeout, so a next click does not also let the old
        // timer advance the counter a second time.
        timer.cancel()
        counter.accept((counter.value ?: 0) + 1)
    }

    private fun startTimeout() {
        // A cancelled java.util.Timer cannot schedule again, so each page needs a fresh Timer.
        timer = Timer()
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    onNext()
                }
            },
            PAYMENT_SUCCESS_TIMEOUT
        )
    }

    init {
        buttonText.accept(
            context.getCustomString(
                R.string.bcui_paymentoverlay_successReloadButton
            )
        )
        icon.accept(R.drawable.bcui_ic_success)

        disposables += onNextClicked.subscribeIO {
            onNext()
        }

        // 0: success page, 1: merchant page, afterwards: reload page
        disposables += counter.subscribeIO {
            when (it) {
                // With hasFunds false the trace is 0 at start, 1 after about 2000 ms and 2 after
                // about 4000 ms, unless next clicks advance it sooner.
                0 -> {
                    startTimeout()
                    pageType.accept(PageType.AMOUNT)
                    message.accept(context.getString(R.string.bcui_paymentoverlay_success))
                }

                1 -> {
                    startTimeout()
                    pageType.accept(PageType.AMOUNT)
                    message.accept(paymentModel.merchant)
                }

                else -> {
                    pageType.accept(PageType.RELOAD)
                    message.accept(
                        context.getCustomString(
                            R.string.bcui_paymentoverlay_successReload
                        )
                    )
                }
            }
        }

        disposables += onButtonClicked.subscribeIO {
            notificationRepository.post(BCUiCardViewEventOnReloadBarcode.INSTANCE)
        }
    }

    companion object {
        private const val PAYMENT_SUCCESS_TIMEOUT = 2000L
    }
}
