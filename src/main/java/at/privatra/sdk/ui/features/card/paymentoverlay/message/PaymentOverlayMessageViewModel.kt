/*
 * Holds a fixed snapshot of a PaymentMessageModel for PaymentOverlayMessageView. The texts are
 * copied, and the revoked flag picks both the background colour and whether the loader shows. The
 * loading fragment is requested at construction from the injected ProviderRepository in the light
 * indicator style, so construction throws when no loading view provider is registered.
 */
package at.privatra.sdk.ui.features.card.paymentoverlay.message

import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.PaymentMessageModel
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.features.card.paymentoverlay.PaymentOverlayViewModel
import at.privatra.sdk.ui.features.provider.BCUiLoadingIndicatorStyle
import at.privatra.sdk.ui.injection.KoinComponent
import org.koin.core.component.inject

class PaymentOverlayMessageViewModel(
    paymentMessageModel: PaymentMessageModel
) : PaymentOverlayViewModel(), KoinComponent {

    val headerMessage: String = paymentMessageModel.headerMessage
    val footerMessage: String = paymentMessageModel.footerMessage
    val providerRepository: ProviderRepository by inject()
    /**
     * Declaration order matters: the providerRepository delegate must be set up above before this
     * initializer reads it.
     */
    val loadingFragment: Fragment = providerRepository.loadingViewProvider?.getLoadingView(
        BCUiLoadingIndicatorStyle.LIGHT
    ) ?: throw Exception("Loading view provider provider not set!")
    /**
     * Revoked gives light red with no progress; otherwise blue with the loader.
     */
    @ColorRes
    val backgroundColor: Int = if (paymentMessageModel.isRevoked) R.color.privatra_light_red else R.color.privatra_blue_ignore_mode
    val isProgressVisible: Boolean = !paymentMessageModel.isRevoked
}
