/*
 * Renders one payment overlay page from a PaymentOverlayPaymentViewModel. Each pageType emission
 * sets which of amount, header message, icon, loading container, reload button and confirm control
 * are visible. The message, icon and buttonText relays fill in their content. Taps on the root go
 * to onNextClicked, and a reload press or the confirm control turning active goes to
 * onButtonClicked. All subscriptions share one CompositeDisposable, which is cleared on detach
 * after the view model is disposed.
 */
package at.privatra.sdk.ui.features.card.paymentoverlay.payment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.databinding.BcuiViewPaymentOverlayPaymentBinding
import at.privatra.sdk.ui.libraries.com.ebanx.OnStateChangeListener
import at.privatra.sdk.ui.presentation.extensions.getFragmentManager
import at.privatra.sdk.ui.presentation.extensions.setBackgroundColorRes
import at.privatra.sdk.ui.presentation.extensions.setBooleanVisibility
import at.privatra.sdk.ui.utils.rx.subscribeMain
import io.reactivex.rxjava3.disposables.CompositeDisposable

class PaymentOverlayPaymentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // setting viewModel binds its data right away; onAttachedToWindow binds it again
    var viewModel: PaymentOverlayPaymentViewModel? = null
        set(value) {
            field = value

            bindData()
        }

    private val binding = BcuiViewPaymentOverlayPaymentBinding.inflate(LayoutInflater.from(context), this, true)

    private val disposables = CompositeDisposable()

    /**
     * Does nothing while no view model is set. The local copy ties every lambda below to the model
     * present at call time.
     */
    private fun bindData() {
        val currentViewModel = viewModel
        if (currentViewModel != null) {
            disposables.add(currentViewModel.pageType.subscribeMain {
                binding.amount.visibility = when (it) {
                    PaymentOverlayPaymentViewModel.PageType.CONFIRM -> View.VISIBLE
                    // INVISIBLE still reserves the field's space, so a null amount on the amount
                    // page leaves a gap rather than collapsing the layout.
                    PaymentOverlayPaymentViewModel.PageType.AMOUNT -> if (currentViewModel.amount != null) View.VISIBLE else View.INVISIBLE
                    else -> View.GONE
                }

                // The header message shows only on the amount page when there is no amount.
                binding.headerMessage.setBooleanVisibility(it == PaymentOverlayPaymentViewModel.PageType.AMOUNT && currentViewModel.amount == null)

                binding.icon.visibility = when (it) {
                    PaymentOverlayPaymentViewModel.PageType.RELOAD -> View.GONE
                    PaymentOverlayPaymentViewModel.PageType.AMOUNT -> View.VISIBLE
                    PaymentOverlayPaymentViewModel.PageType.CONFIRM -> View.INVISIBLE
                    else -> View.GONE
                }

                // getLoadingFragment throws when no loading view provider is registered, so one
                // must be set before a model reaches this view. On every page change, the fragment
                // is placed only if it isn't already added.
                binding.loadingContainerOverlayPayment.setBooleanVisibility(it == PaymentOverlayPaymentViewModel.PageType.CONFIRMED)
                val loadingFragment = currentViewModel.getLoadingFragment()
                if (!loadingFragment.isAdded) {
                    context.getFragmentManager()?.beginTransaction()?.apply {
                        replace(
                            R.id.loadingContainerOverlayPayment,
                            loadingFragment
                        )
                        // Allows the transaction even after the host has saved its state.
                        commitAllowingStateLoss()
                    }
                }

                binding.reloadButton.setBooleanVisibility(it == PaymentOverlayPaymentViewModel.PageType.RELOAD)
                binding.confirmButton.setBooleanVisibility(it == PaymentOverlayPaymentViewModel.PageType.CONFIRM)

                // Reads the current message so its visibility is rechecked on each page change,
                // even when the message relay doesn't emit again.
                binding.message.setBooleanVisibility(!currentViewModel.message.value.isNullOrBlank())
            })

            binding.root.setBackgroundColorRes(currentViewModel.backgroundColor)
            binding.amount.text = currentViewModel.amount
            binding.headerMessage.text = currentViewModel.headerMessage
            disposables.add(
                currentViewModel.message.subscribeMain {
                    binding.message.text = it
                    binding.message.setBooleanVisibility(!it.isNullOrBlank())
                }
            )

            disposables.add(
                currentViewModel.icon.subscribeMain {
                    binding.icon.setImageResource(it)
                }
            )

            disposables.add(
                currentViewModel.buttonText.subscribeMain {
                    // Both controls share one label, and the page type keeps at most one of them
                    // visible.
                    binding.reloadButton.text = it
                    binding.confirmButton.text = it
                }
            )

            binding.root.setOnClickListener {
                currentViewModel.onNextClicked.accept(Unit)
            }

            binding.reloadButton.setOnClickListener {
                currentViewModel.onButtonClicked.accept(Unit)
            }

            // The confirm control reports state changes rather than clicks, so only a switch to
            // active counts as a press.
            binding.confirmButton.setOnStateChangeListener(object : OnStateChangeListener {
                override fun onStateChange(active: Boolean) {
                    if (active) {
                        currentViewModel.onButtonClicked.accept(Unit)
                    }
                }
            })
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindData()
    }

    override fun onDetachedFromWindow() {
        // Disposes the model first, then clears the view's own subscriptions. clear leaves the
        // CompositeDisposable usable for a later attach.
        viewModel?.dispose()
        disposables.clear()

        super.onDetachedFromWindow()
    }

    private companion object {
        const val initialValue = 0
    }
}
