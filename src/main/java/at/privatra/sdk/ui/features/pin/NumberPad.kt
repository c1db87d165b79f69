/*
 * Custom view that shows a digit keypad and a row of round PIN bubbles, driven by an assigned
 * NumberPadViewModel. Assigning viewModel wires each button's text, icon, click handler and hidden
 * state to the model's button models. It also subscribes to the model's numberOfDots, pin and
 * shake relays to rebuild, mark and animate the bubbles. The view's button and bubble
 * subscriptions share one CompositeDisposable, which is cleared on reassignment and disposed,
 * together with the model, when the view leaves the window.
 */
package at.privatra.sdk.ui.features.pin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.databinding.BcuiViewNumberPadBinding
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.extensions.dpToPx
import at.privatra.sdk.ui.presentation.extensions.setBackgroundTintRes
import at.privatra.sdk.ui.utils.rx.subscribeMain
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.google.android.material.button.MaterialButton
import org.koin.core.component.inject

class NumberPad @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
),
    KoinComponent {

    private val binding = BcuiViewNumberPadBinding.inflate(LayoutInflater.from(context), this, true)
    private val disposables = CompositeDisposable()

    private val settingsRepository: SettingsRepository by inject()

    /**
     * Read each time a bubble is created, so a config change only affects bubbles built
     * afterwards.
     */
    val shapeRoundForBubbleView: Int
        get() = if (settingsRepository.config.enableTransparentBackground) {
            R.drawable.bcui_shape_round_transparent
        } else {
            R.drawable.bcui_shape_round
        }

    /**
     * Each assignment binds every button and subscribes to the model, in place of the previous
     * model's subscriptions. They are collected in this view's disposables and released on detach.
     */
    var viewModel: NumberPadViewModel? = null
        set(value) {
            field = value
            disposables.clear()
            value?.apply {
                bindButton(binding.button0, button0)
                bindButton(binding.button1, button1)
                bindButton(binding.button2, button2)
                bindButton(binding.button3, button3)
                bindButton(binding.button4, button4)
                bindButton(binding.button5, button5)
                bindButton(binding.button6, button6)
                bindButton(binding.button7, button7)
                bindButton(binding.button8, button8)
                bindButton(binding.button9, button9)
                bindButton(binding.buttonClear, buttonClear)
                bindButton(binding.buttonBiometrics, buttonBiometrics)

                // One bubble per expected PIN digit
                this@NumberPad.disposables.add(numberOfDots.subscribeMain { count ->
                    binding.bubbleContainer.removeAllViews()
                    // Subscribed before pin, so the bubbles exist when pin's current value marks
                    // them; a new count drops all old bubbles, including their activated state.
                    repeat(count) { binding.bubbleContainer.addView(createBubble()) }
                })
                // Mark the bubbles of the digits entered so far
                this@NumberPad.disposables.add(pin.subscribeMain {
                    // Uses the model's digit count rather than the emitted bytes: with two digits
                    // entered, bubbles 0 and 1 are activated and the rest are not.
                    binding.bubbleContainer.children.forEachIndexed { index, bubble ->
                        bubble.isActivated = index < numberOfFilledDots
                    }
                })
                // Each emission restarts the shake animation on the whole bubble row.
                this@NumberPad.disposables.add(shake.subscribeMain {
                    binding.bubbleContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bcui_shake))
                })
            }
        }

    private fun createBubble(): ImageView =
        ImageView(context).apply {
            // Each bubble is 16dp square with 8dp on each side, so four bubbles take 128dp of
            // width.
            val size = context.dpToPx(16)
            val margin = context.dpToPx(8)
            layoutParams = LinearLayout.LayoutParams(size, size).apply {
                setMargins(margin, 0, margin, 0)
            }
            setImageDrawable(ContextCompat.getDrawable(context, shapeRoundForBubbleView))
        }

    private fun bindButton(button: MaterialButton, model: CircleButtonModel) {
        with(button) {
            // A null title or icon leaves the button's inflated text or icon unchanged.
            model.title?.let {
                text = it
            }
            model.iconRes?.let {
                setIconResource(it)
            }
            setOnClickListener { model.onClick() }
            // Added to the shared disposables, so the next viewModel assignment or detach stops
            // it.
            disposables.add(model.isHidden.subscribeMain(HiddenVisibilityBinder(this)))
            if (settingsRepository.config.enableTransparentBackground) {
                setBackgroundTintRes(R.color.bcui_color_selector_button_inverse_transparent)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Disposes the model's own subscriptions too, so this view ends the lifetime of any model
        // assigned to it.
        viewModel?.dispose()
        disposables.dispose()
        super.onDetachedFromWindow()
    }
}
