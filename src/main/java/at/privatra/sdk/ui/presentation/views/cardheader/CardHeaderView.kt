/*
 * Shows a card title and three icons from a CardHeaderViewModel. Setting viewModel releases the
 * previous model and its subscription, redraws the title and icons, and subscribes to
 * isTitleHidden so the title fades out or in. Detach disposes the model and drops the
 * subscription, and attach resumes the model and subscribes again, so the two must stay paired. A
 * size change redraws the views, which recomputes the guidelines.
 */
package at.privatra.sdk.ui.presentation.views.cardheader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.CardHeaderModel.IconState
import at.privatra.sdk.ui.databinding.BcuiViewCardHeaderBinding
import at.privatra.sdk.ui.presentation.extensions.dpToPx
import at.privatra.sdk.ui.presentation.extensions.getDrawableWithTint
import at.privatra.sdk.ui.presentation.extensions.setDebouncedClickListener
import at.privatra.sdk.ui.utils.rx.subscribeMain

import io.reactivex.rxjava3.disposables.CompositeDisposable

internal class CardHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the layout straight into this view.
     */
    private val binding = BcuiViewCardHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds at most the one isTitleHidden subscription, and bindData uses its size as the "already
     * subscribed" check.
     */
    private val disposables = CompositeDisposable()

    var viewModel: CardHeaderViewModel? = null
        set(value) {
            // The previous model and the subscription to it are released, so the new one is bound.
            if (field !== value) {
                field?.dispose()
                disposables.clear()
            }
            field = value
            // With a null model this clears the title and hides all three icons.
            updateViews()
            bindData()
        }

    private fun bindData() {
        viewModel?.let {
            // subscribe only while no subscription is held yet
            if (disposables.size() == 0) {
                // isTitleHidden is a BehaviorRelay, so its current value arrives as soon as this
                // subscribes, and distinctUntilChanged drops repeated values after that.
                disposables.add(
                    it.isTitleHidden.distinctUntilChanged().subscribeMain { isHidden ->
                        val animation = when {
                            // Hiding fades alpha from 1 to 0 and showing fades from 0 to 1, each
                            // over 250 ms.
                            isHidden -> AlphaAnimation(1.0f, 0.0f)
                            else -> AlphaAnimation(0.0f, 1.0f)
                        }.apply {
                            duration = 250
                            setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationRepeat(animation: Animation?) {}
                                override fun onAnimationStart(animation: Animation?) {}
                                // Visibility changes only when the fade ends, so a fade-out plays
                                // on a visible title. INVISIBLE keeps the title's space, so the
                                // layout does not shift.
                                override fun onAnimationEnd(animation: Animation?) {
                                    binding.title.visibility = when {
                                        isHidden -> View.INVISIBLE
                                        else -> View.VISIBLE
                                    }
                                }
                            })
                        }
                        binding.title.startAnimation(animation)
                    }
                )
            }
        }
    }

    private fun updateViews() {
        // Inside this block `this` can be null, so every value is read with ?. and falls back to
        // null.
        viewModel.apply {
            binding.title.text = this?.title

            binding.iconScanCode.bindIcon(
                state = this?.scanIconState,
                iconRes = R.drawable.bcui_ic_qr_code_active,
                onClick = this?.onScanClicked
            )

            binding.iconWarning.bindIcon(
                state = this?.warningIconState,
                iconRes = R.drawable.bcui_ic_warning_active,
                onClick = this?.onWarningClicked
            )

            binding.iconSettings.bindIcon(
                state = this?.settingsIconState,
                iconRes = R.drawable.bcui_ic_settings_active,
                onClick = this?.onSettingsClicked
            )

            // The start and end guidelines use the same inset: 96 dp when the warning icon is
            // visible and 48 dp otherwise. This keeps the title centred between the icons on both
            // sides.
            val guideline = when (binding.iconWarning.isVisible) {
                true -> 96
                false -> 48
            }.let { context.dpToPx(it) }

            binding.startGuideline.setGuidelineBegin(guideline)
            binding.endGuideline.setGuidelineEnd(guideline)
        }
    }

    private companion object {
        /**
         * ENABLED shows an enabled icon tinted privatra_blue. DISABLED shows a disabled icon
         * tinted privatra_light_blue. HIDDEN or a null state removes the icon from the layout with
         * GONE.
         */
        fun ImageView.bindIcon(state: IconState?, @DrawableRes iconRes: Int, onClick: (() -> Unit)?) {
            isEnabled = state == IconState.ENABLED
            visibility = when (state) {
                IconState.ENABLED, IconState.DISABLED -> View.VISIBLE
                IconState.HIDDEN, null -> View.GONE
            }

            val color = when (state) {
                IconState.ENABLED -> R.color.privatra_blue
                else -> R.color.privatra_light_blue
            }

            setImageDrawable(context.getDrawableWithTint(iconRes, color))

            // The listener is set on every redraw. When onClick is null, a tap does nothing.
            setDebouncedClickListener {
                onClick?.invoke()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The model was disposed on the last detach, so it follows scrolling again.
        viewModel?.resume()
        // The last detach cleared the subscriptions, so this subscribes to isTitleHidden again.
        bindData()
    }

    override fun onDetachedFromWindow() {
        // Stops the model following scrolling and drops the view's subscription before the view is
        // detached.
        viewModel?.dispose()
        disposables.clear()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Recomputes the text, the icons and the guideline inset.
        updateViews()
    }
}
