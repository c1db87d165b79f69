/*
 * A vertical LinearLayout built in code, holding a centred message with a button below it. The
 * children are created once in init. render only updates their text and click handler from a
 * CardInfoViewModel, so it can be called repeatedly.
 */
package at.privatra.sdk.ui.features.card.cardinfo

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.presentation.extensions.dpToPx
import at.privatra.sdk.ui.presentation.extensions.setBooleanVisibility
import at.privatra.sdk.ui.presentation.extensions.setTextColorRes
import com.google.android.material.button.MaterialButton

/**
 * Card cell page with a message and one button, e.g. for adding a card or loading a new barcode.
 */
internal class CardInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val message = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 18f
        setTextColorRes(R.color.privatra_blue)
    }

    private val button = MaterialButton(context, null, R.attr.bcuiButton)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // 16 dp converted to pixels for the current density. It is used for all four paddings and
        // for the gap above the button.
        val margin = context.dpToPx(16)
        setPadding(margin, margin, margin, margin)
        addView(message, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = margin
        })
    }

    fun render(viewModel: CardInfoViewModel) {
        message.text = viewModel.message
        button.text = viewModel.button
        // Replaces any earlier listener, so a click runs only the action of the view model
        // rendered last.
        button.setOnClickListener { viewModel.onButtonClicked() }
    }

    fun setVisible(visible: Boolean) = setBooleanVisibility(visible)
}
