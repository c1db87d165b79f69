/*
 * Custom ConstraintLayout that inflates its message layout once and redraws itself each time a
 * PaymentOverlayMessageViewModel is assigned. Assigning the viewModel property pushes colour, both
 * texts and progress visibility into the binding. It then attaches the model's loading fragment to
 * the loading container if that fragment is not yet added, and finally matches the header and
 * footer text sizes. Assigning null only clears the stored model and leaves the last rendered
 * state on screen.
 */
package at.privatra.sdk.ui.features.card.paymentoverlay.message

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.databinding.BcuiViewPaymentOverlayMessageBinding
import at.privatra.sdk.ui.presentation.extensions.getFragmentManager
import at.privatra.sdk.ui.presentation.extensions.setBackgroundColorRes
import at.privatra.sdk.ui.presentation.extensions.setBooleanVisibility
import at.privatra.sdk.ui.presentation.extensions.setBooleanVisibilityInvisible
import at.privatra.sdk.ui.presentation.extensions.setEqualTextSize

class PaymentOverlayMessageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated once and attached to this layout, so each later model assignment only updates
     * existing views.
     */
    private val binding = BcuiViewPaymentOverlayMessageBinding.inflate(LayoutInflater.from(context), this, true)

    var viewModel: PaymentOverlayMessageViewModel? = null
        set(value) {
            field = value
            value?.let {
                binding.root.setBackgroundColorRes(it.backgroundColor)
                binding.headerMessage.setText(it.headerMessage)
                binding.footerMessage.setText(it.footerMessage)
                binding.loadingContainer.setBooleanVisibility(it.isProgressVisible)
                // The icon is shown exactly when the loader is not, e.g. a revoked message hides
                // the loader and shows the icon.
                binding.icon.setBooleanVisibilityInvisible(!it.isProgressVisible)
                val loadingFragment = it.loadingFragment
                // The isAdded check stops a fragment that is already attached from being put into
                // a second transaction when a model holding it is set again.
                if (!loadingFragment.isAdded) {
                    // If no fragment manager can be found from the context, the loader is simply
                    // not attached; commitAllowingStateLoss lets the transaction run even after
                    // the host state was saved, at the risk of losing it on restore.
                    context.getFragmentManager()?.let { fragmentManager ->
                        fragmentManager
                            .beginTransaction()
                            ?.replace(R.id.loadingContainer, loadingFragment)
                            ?.commitAllowingStateLoss()
                    }
                }
                // Runs after both texts are set, so the size match uses the final strings.
                binding.headerMessage.setEqualTextSize(binding.footerMessage)
            }
        }
}
