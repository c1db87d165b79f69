/*
 * Drives a token-burned overlay with two pages chosen by a counter relay. Value 0 shows the
 * token-burned message and schedules a 2000 ms timer, and the timer's expiry or a next click
 * advances the counter to the reload page. That page starts no timer, so it does not advance on
 * its own, and a button click posts a reload-barcode event.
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
internal class PaymentOverlayTokenBurnedViewModel(
    context: Context,
    paymentModel: PaymentModel
) : PaymentOverlayPaymentViewModel(paymentModel) {

    private val notificationRepository: NotificationRepository by inject()

    @ColorRes
    override val backgroundColor = R.color.privatra_blue_ignore_mode

    private val counter = BehaviorRelay.createDefault(0)

    private var timer = Timer()

    private fun onNext() {
        // Cancelling first keeps a next click and a still-pending timeout from advancing the
        // counter twice.
        timer.cancel()
        counter.accept((counter.value ?: 0) + 1)
    }

    private fun startTimeout() {
        // A cancelled java.util.Timer cannot schedule again, so a fresh one is created before each
        // schedule.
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

        // 0: token burned page, afterwards: reload page
        disposables += counter.subscribeIO {
            // Trace: 0 at creation, then 1 after about 2000 ms or on an earlier next click; every
            // value of 1 or more reaches the reload branch.
            when (it) {
                0 -> {
                    startTimeout()
                    pageType.accept(PageType.AMOUNT)
                    message.accept(context.getString(R.string.bcui_paymentoverlay_tokenBurnedFooter))
                }

                else -> {
                    pageType.accept(PageType.RELOAD)
                    message.accept(
                        context.getCustomString(
                            R.string.bcui_paymentoverlay_tokenBurnedReloadMsg
                        )
                    )
                }
            }
        }

        // The reload request is only posted to the notification repository here; this view model
        // does not reload the barcode itself.
        disposables += onButtonClicked.subscribeIO {
            notificationRepository.post(BCUiCardViewEventOnReloadBarcode.INSTANCE)
        }
    }

    companion object {
        private const val PAYMENT_SUCCESS_TIMEOUT = 2000L
    }
}
