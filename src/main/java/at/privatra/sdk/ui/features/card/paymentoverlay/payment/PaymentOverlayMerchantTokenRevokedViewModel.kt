/*
 * Drives the overlay shown when a merchant token is revoked. It sets the reload button text and
 * the error icon once, then lets a step counter decide the page. At count 0 it shows the amount
 * page with the merchant as message and starts a two-second timer, and the timer or a tap on the
 * overlay moves it to the reload page. Pressing reload posts a reload-barcode event.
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
import org.koin.core.component.inject
import com.jakewharton.rxrelay3.BehaviorRelay
import java.util.Timer
import java.util.TimerTask

// shows the amount screen first and switches to the revoked reload screen after 2 seconds or on the next click
class PaymentOverlayMerchantTokenRevokedViewModel(
    context: Context,
    paymentModel: PaymentModel
) : PaymentOverlayPaymentViewModel(paymentModel) {
    private val notificationRepository: NotificationRepository by inject()
    @ColorRes
    override val backgroundColor = R.color.privatra_light_red

    /**
     * Starts at 0 so the subscription below shows the amount page at once. Any value above 0
     * selects the reload page, for example 1 after the first tap; further taps give 2, 3 and so on
     * without changing the page.
     */
    private val nextClickCount = BehaviorRelay.createDefault(0)

    private var timeoutTimer = Timer()

    init {
        buttonText.accept(
            context.getCustomString(R.string.bcui_merchantTokenRequest_revokedReloadButton)
        )

        icon.accept(R.drawable.bcui_ic_error)

        disposables.add(onNextClicked.subscribeIO {
            // Stops the pending two-second task so it can't add another step after the tap.
            timeoutTimer.cancel()
            nextClickCount.accept((nextClickCount.value ?: 0) + 1)
        })

        disposables.add(nextClickCount.hide().subscribeIO {
            if (it == 0) {
                // A new Timer is needed here because a cancelled Timer can't schedule tasks again.
                timeoutTimer = Timer()
                timeoutTimer.schedule(object : TimerTask() {
                    override fun run() {
                        // Cancelling from inside its own task makes this run the timer's last.
                        timeoutTimer.cancel()
                        nextClickCount.accept((nextClickCount.value ?: 0) + 1)
                    }
                }, 2000)

                pageType.accept(PageType.AMOUNT)
                message.accept(paymentModel.merchant)
            } else {
                pageType.accept(PageType.RELOAD)
                message.accept(context.getCustomString(R.string.bcui_merchantTokenRequest_revokedReload))
            }
        })

        disposables.add(onButtonClicked.subscribeIO {
            notificationRepository.post(BCUiCardViewEventOnReloadBarcode.INSTANCE)
        })
    }
}
