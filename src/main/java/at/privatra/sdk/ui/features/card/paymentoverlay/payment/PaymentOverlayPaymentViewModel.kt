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
import relay.EventRelay
import relay.ValueRelay

/**
 * This is the base state for one payment overlay page. Subclasses supply the background colour and
 * fill the message, icon and button text.
 */
abstract class PaymentOverlayPaymentViewModel(
    paymentModel: PaymentModel
) : PaymentOverlayViewModel(), KoinComponent {

    private val providerRepositoryLazy = inject<ProviderRepository>(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    enum class PageType {
        AMOUNT,
        RELOAD,
        CONFIRM,
        CONFIRMED,
    }

    @ColorRes
    abstract val backgroundColor: Int

    /**
     * The amount is formatted once, at construction. The view treats null as having no amount.
     */
    val amount = paymentModel.currency.formatAmount(paymentModel.amount)
    val headerMessage = paymentModel.headerMessage
    val message: ValueRelay<String?> = ValueRelay()
    val icon: ValueRelay<Int> = ValueRelay()
    val buttonText: ValueRelay<String?> = ValueRelay()

    /**
     * The page starts at AMOUNT, so subscribers get a page straight away.
     */
    val pageType: ValueRelay<PageType> = ValueRelay.createDefault(PageType.AMOUNT)

    val onNextClicked: EventRelay<Unit> = EventRelay()
    val onButtonClicked: EventRelay<Unit> = EventRelay()

    /**
     * This throws when no loading view provider is set.
     */
    fun getLoadingFragment(): Fragment = providerRepository.loadingViewProvider?.getLoadingView(BCUiLoadingIndicatorStyle.LIGHT) ?: throw Exception("Loading view provider provider not set!")

    val providerRepository: ProviderRepository
        get() = providerRepositoryLazy.value
}
