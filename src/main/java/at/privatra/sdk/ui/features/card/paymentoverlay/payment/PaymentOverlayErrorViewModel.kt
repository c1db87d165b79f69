/*
 * Error overlay state that shows the failure on an AMOUNT page, then switches to a RELOAD page
 * after 2000 ms or on an onNextClicked event, whichever comes first. A counter in clickCount picks
 * the page: 0 shows the error text, and any higher value shows the reload prompt. The action
 * button does not change the page; it posts a reload-barcode event through the injected
 * NotificationRepository. Moving forward cancels the shared Timer, so the automatic step cannot
 * follow a manual one.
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
import com.jakewharton.rxrelay3.BehaviorRelay
import java.util.Timer
import kotlin.concurrent.schedule
import org.koin.core.component.inject

class PaymentOverlayErrorViewModel(
    context: Context,
    paymentModel: PaymentModel,
    isCancelled: Boolean = false,
    showMerchant: Boolean = false
) : PaymentOverlayPaymentViewModel(paymentModel) {
    private val notificationRepository: NotificationRepository by inject()
    @ColorRes
    override val backgroundColor: Int = R.color.privatra_light_red
    private val clickCount: BehaviorRelay<Int> = BehaviorRelay.createDefault(0)
    /**
     * startTimeout runs only for count 0, which happens once at start because the count only
     * grows, so this Timer schedules at most once; once cancelled it accepts no new tasks.
     */
    private val timer = Timer()

    init {
        buttonText.accept(context.getCustomString(R.string.bcui_paymentoverlay_errorReloadButton))
        icon.accept(R.drawable.bcui_ic_error)
        disposables.add(
            onNextClicked.subscribeIO { onNext() }
        )
        disposables.add(
            clickCount.distinctUntilChanged().subscribeIO { clickCount ->
                if (clickCount == 0) {
                    startTimeout()
                    pageType.accept(PageType.AMOUNT)

                    // Priority order: showMerchant beats isCancelled, which beats the model's
                    // error; e.g. showMerchant = true with isCancelled = true still shows the
                    // merchant.
                    val messageText = when {
                        showMerchant -> paymentModel.merchant
                        isCancelled -> context.getString(R.string.bcui_paymentoverlay_cancelled)
                        else -> paymentModel.error ?: context.getString(R.string.bcui_paymentoverlay_error)
                    }
                    message.accept(messageText)
                } else {
                    pageType.accept(PageType.RELOAD)
                    // The reload text depends only on isCancelled, not on showMerchant.
                    message.accept(
                        context.getCustomString(
                            if (isCancelled) R.string.bcui_paymentoverlay_cancelledReload
                            else R.string.bcui_paymentoverlay_errorReload
                        )
                    )
                }
            }
        )
        disposables.add(
            onButtonClicked.subscribeIO { notificationRepository.post(BCUiCardViewEventOnReloadBarcode.INSTANCE) }
        )
    }

    private fun onNext() {
        // Cancelling first drops the pending timeout, so a manual next is not followed by a second
        // automatic increment.
        timer.cancel()
        clickCount.accept((clickCount.value ?: 0) + 1)
    }

    // Moves on to the reload page automatically after a short delay
    private fun startTimeout() {
        // The task runs on the Timer's own background thread, so this onNext and the relay update
        // happen off the main thread.
        timer.schedule(WAIT_BEFORE_RELOAD) {
            onNext()
        }
    }

    companion object {
        /**
         * Delay in milliseconds, as Timer.schedule expects.
         */
        private const val WAIT_BEFORE_RELOAD: Long = 2000
    }
}
