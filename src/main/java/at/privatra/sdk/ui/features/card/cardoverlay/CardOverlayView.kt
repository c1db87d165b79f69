/*
 * Builds a vertical overlay in code: title, message and two full-width buttons stacked in a
 * LinearLayout. render stores the given CardOverlayViewModel and takes every colour, text,
 * visibility and click action from it, so all displayed state comes from the view model. When the
 * view leaves the window, dispose is called on the stored view model.
 */
package at.privatra.sdk.ui.features.card.cardoverlay

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.presentation.extensions.dpToPx
import at.privatra.sdk.ui.presentation.extensions.setBackgroundColorRes
import at.privatra.sdk.ui.presentation.extensions.setBackgroundTintRes
import at.privatra.sdk.ui.presentation.extensions.setBooleanVisibility
import at.privatra.sdk.ui.presentation.extensions.setTextColorRes
import com.google.android.material.button.MaterialButton

/**
 * Covers the card with an overlay: title, message, a filled primary and a text secondary button.
 * Colours, texts and which buttons show come from the [CardOverlayViewModel].
 */
internal class CardOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val title = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 20f
        setTypeface(typeface, Typeface.BOLD)
    }

    private val message = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 16f
    }

    private val primaryButton = MaterialButton(context, null, R.attr.bcuiButton)

    private val secondaryButton = MaterialButton(context, null, R.attr.bcuiButtonTextButton)

    /**
     * Set only by render and read only by onDetachedFromWindow. It is null until the first render,
     * and in that case detaching disposes nothing.
     */
    private var viewModel: CardOverlayViewModel? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val margin = context.dpToPx(16)
        setPadding(margin, margin, margin, margin)
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(message, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = context.dpToPx(8)
        })
        addView(primaryButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = margin
        })
        // No top margin, so the text-style secondary button sits directly below the primary one.
        addView(secondaryButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun render(viewModel: CardOverlayViewModel) {
        this.viewModel = viewModel

        setBackgroundColorRes(viewModel.getBackgroundColor())

        title.text = viewModel.getTitle()
        title.setTextColorRes(viewModel.getTextColor())
        // Hidden when the title is empty. For example, a title of "" leaves only the message and
        // buttons shown. The message view itself stays visible even when its text is empty.
        title.setBooleanVisibility(viewModel.getTitle().isNotEmpty())
        message.text = viewModel.getMessage()
        // Title and message share one text colour from the view model.
        message.setTextColorRes(viewModel.getTextColor())

        primaryButton.text = viewModel.getPrimaryButtonTitle()
        // The filled primary button is coloured through its background tint, while the secondary
        // text button only gets a text colour.
        primaryButton.setBackgroundTintRes(viewModel.getPrimaryButtonBackgroundColor())
        primaryButton.setTextColorRes(viewModel.getPrimaryButtonTextColor())
        primaryButton.setBooleanVisibility(viewModel.getPrimaryButtonVisibility())
        // Each render replaces both click listeners, so clicks always reach the latest view model.
        primaryButton.setOnClickListener { viewModel.onPrimaryButtonClicked() }

        secondaryButton.text = viewModel.getSecondaryButtonTitle()
        secondaryButton.setTextColorRes(viewModel.getSecondaryButtonTintColor())
        secondaryButton.setBooleanVisibility(viewModel.getSecondaryButtonVisibility())
        secondaryButton.setOnClickListener { viewModel.onSecondaryButtonClicked() }
    }

    fun setVisible(visible: Boolean) = setBooleanVisibility(visible)

    override fun onDetachedFromWindow() {
        // Disposes the current view model but keeps it assigned.
        viewModel?.dispose()
        super.onDetachedFromWindow()
    }
}
