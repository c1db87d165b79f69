/*
 * Holds both a payment view and a message view and shows the one that matches the concrete type of
 * the current view model. Setting viewModel and attaching to a window both rerun updateViews, and
 * detaching disposes the current model.
 */
package at.privatra.sdk.ui.features.card.paymentoverlay

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import at.privatra.sdk.ui.databinding.BcuiViewPaymentOverlayBinding
import at.privatra.sdk.ui.features.card.paymentoverlay.message.PaymentOverlayMessageViewModel
import at.privatra.sdk.ui.features.card.paymentoverlay.payment.PaymentOverlayPaymentViewModel
import at.privatra.sdk.ui.presentation.extensions.setBooleanVisibility

/**
 * Displays the payment overlay, either as a payment view or as a message view
 */
class PaymentOverlayView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val binding =
        BcuiViewPaymentOverlayBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Assigning a value refreshes the child views at once, even before the view is attached.
     */
    var viewModel: PaymentOverlayViewModel? = null
        set(value) {
            field = value
            updateViews()
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateViews()
    }

    /**
     * The model is disposed on each detach but stays assigned, so it is still present if the view
     * is attached again.
     */
    override fun onDetachedFromWindow() {
        viewModel?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * A null model leaves the child views unchanged, while a model that is neither subtype hides
     * both of them.
     */
    private fun updateViews() {
        viewModel?.let {
            // Set view
            val shouldShowPaymentView = it is PaymentOverlayPaymentViewModel
            if (it is PaymentOverlayPaymentViewModel) binding.paymentView.viewModel = it
            else if (it is PaymentOverlayMessageViewModel) binding.messageView.viewModel = it

            binding.paymentView.setBooleanVisibility(shouldShowPaymentView)
            binding.messageView.setBooleanVisibility(it is PaymentOverlayMessageViewModel)
        }
    }
}
