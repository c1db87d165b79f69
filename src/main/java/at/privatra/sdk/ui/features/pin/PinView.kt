/*
 * Shows a PIN entry screen driven by a PinViewModel. Assigning the view model wires up the number
 * pad, sends button clicks into the model's relays, and subscribes the model's visibility, text
 * and color streams to the views on the main thread. After the first layout, the view tightens its
 * margins if the number pad came out short. Detaching from the window disposes both the model and
 * the view's own subscriptions.
 */
package at.privatra.sdk.ui.features.pin

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.databinding.BcuiViewPinBinding
import at.privatra.sdk.ui.presentation.extensions.dpToPx
import at.privatra.sdk.ui.presentation.extensions.setVerticalMargins
import at.privatra.sdk.ui.presentation.extensions.setVerticalMarginsPx
import at.privatra.sdk.ui.utils.rx.subscribeMain
import io.reactivex.rxjava3.disposables.CompositeDisposable

internal class PinView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become direct children of
     * this ConstraintLayout.
     */
    private val binding = BcuiViewPinBinding.inflate(LayoutInflater.from(context), this, true)

    var viewModel: PinViewModel? = null
        set(value) {
            field = value
            // Setting null only clears the reference. A new view model replaces the previous one's
            // subscriptions, so a replaced model no longer writes to the view.
            if (value == null) return
            disposables.clear()

            binding.numberPad.viewModel = value.numberPadViewModel

            binding.button.setOnClickListener { value.buttonAction.accept(Unit) }
            binding.buttonTextButton.setOnClickListener { value.buttonAction.accept(Unit) }
            binding.buttonShowPinInfo.setOnClickListener { value.buttonShowPinInfoAction.accept(Unit) }

            // Each subscription goes into disposables, so either the next assignment or the detach
            // drops it.
            disposables.add(value.buttonVisibility.subscribeMain { binding.button.isVisible = it })
            disposables.add(value.buttonTextButtonVisibility.subscribeMain { binding.buttonTextButton.isVisible = it })
            disposables.add(value.buttonShowPinInfoVisibility.subscribeMain { binding.buttonShowPinInfo.isVisible = it })

            disposables.add(value.buttonText.subscribeMain { binding.button.setText(it) })
            disposables.add(value.title.subscribeMain { binding.title.setText(it) })
            // titleColor emits a color resource id, which is resolved to a color int against the
            // view's context here.
            disposables.add(value.titleColor.subscribeMain { binding.title.setTextColor(ContextCompat.getColor(context, it)) })

            binding.settingsButton.setOnClickListener { value.onSettingsButtonClicked.accept(Unit) }

            // Only a transparent model changes the background, and nothing resets it, so a later
            // opaque model leaves it transparent.
            if (value.isTransparent) {
                binding.pinRootContainer.setBackgroundColor(Color.TRANSPARENT)
            }
        }

    private val disposables = CompositeDisposable()

    init {
        // doOnLayout runs once, either after the next layout or at once if the view is already
        // laid out, because the number pad's real height is only known then.
        doOnLayout {
            // The 250 dp threshold is converted to pixels for the current density, so it is 500 px
            // at density 2.0. A shorter pad gets small vertical margins, and the title and bottom
            // margins are set to zero so everything fits.
            if (binding.numberPad.height < context.dpToPx(250)) {
                binding.title.setVerticalMarginsPx(0)
                with(R.dimen.bcui_margin_small) {
                    binding.numberPad.setVerticalMargins(this)
                    binding.numberPad.findViewById<ConstraintLayout>(R.id.numberPadView)?.setVerticalMargins(this)
                    binding.buttonShowPinInfo.setVerticalMargins(this)
                }
                binding.button.setVerticalMarginsPx(bottomMarginPx = 0)
                binding.buttonTextButton.setVerticalMarginsPx(bottomMarginPx = 0)
            }
        }
    }

    /**
     * Both are disposed before super, so no stream keeps writing to the views of a detached
     * layout.
     */
    override fun onDetachedFromWindow() {
        viewModel?.dispose()
        disposables.dispose()
        super.onDetachedFromWindow()
    }
}
