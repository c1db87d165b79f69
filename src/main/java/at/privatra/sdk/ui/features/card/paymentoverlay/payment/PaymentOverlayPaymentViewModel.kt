/*
 * Holds the shared state of a payment overlay page as Rx relays, which subclasses write and the
 * view subscribes to. Amount and header message are fixed from the PaymentModel, while message,
 * icon, button text and page type change over time; page type starts at AMOUNT. Taps arrive
 * through two publish relays, and each subclass supplies backgroundColor and its own reactions.
 */
package at.privatra.sdk.ui.features.card.paymentoverlay.payment

import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import at.privatra.sdk.ui.business.models.PaymentModel
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.features.card.paymentoverlay.PaymentOverlayViewModel
import at.privatra.sdk.ui.features.provider.BCUiLoadingIndicatorStyle
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.extensions.formatAmount
import org.koin.core.component.inject
import com.jakewharton.rxrelay3.PublishRelay
import com.jakewharton.rxrelay3.BehaviorRelay

abstract class PaymentOverlayPaymentViewModel(
    paymentModel: PaymentModel
) : PaymentOverlayViewModel(), KoinComponent {

    enum class PageType {
        AMOUNT,
        RELOAD,
        CONFIRM,
        CONFIRMED,
    }

    @get:ColorRes
    abstract val backgroundColor: Int

    /**
     * Formatted once with the payment's currency; the view treats a null result as no amount.
     */
    val amount = paymentModel.currency.formatAmount(paymentModel.amount)
    val headerMessage = paymentModel.headerMessage
    /**
     * These relays start empty, so subscribers receive nothing until a subclass accepts a first
     * value.
     */
    val message: BehaviorRelay<String> = BehaviorRelay.create()
    val icon: BehaviorRelay<Int> = BehaviorRelay.create()
    val buttonText: BehaviorRelay<String> = BehaviorRelay.create()

    val pageType: BehaviorRelay<PageType> = BehaviorRelay.createDefault(PageType.AMOUNT)

    val onNextClicked: PublishRelay<Unit> = PublishRelay.create()
    val onButtonClicked: PublishRelay<Unit> = PublishRelay.create()

    fun getLoadingFragment(): Fragment = providerRepository.loadingViewProvider?.getLoadingView(BCUiLoadingIndicatorStyle.LIGHT) ?: throw Exception("Loading view provider provider not set!")

    val providerRepository: ProviderRepository by inject()
}
