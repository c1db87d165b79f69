/*
 * Builds a MaterialButton from an ActionModel. createInstance picks a style attribute from the
 * model's type and stores the model and any colour overrides. The title, colours, layout params
 * and click handler are applied only in onAttachedToWindow, so actionModel must be set before the
 * button is attached.
 */
package at.privatra.sdk.ui.presentation.views.button

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.annotation.ColorInt

import at.privatra.sdk.core.BCDisplayUtil
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BCUiDialogModel.ActionModel
import at.privatra.sdk.ui.presentation.extensions.setBackgroundTint
import at.privatra.sdk.ui.presentation.extensions.setBackgroundTintRes
import at.privatra.sdk.ui.presentation.extensions.setTextColorRes

import com.google.android.material.button.MaterialButton

/**
 * Custom MaterialButton with additional types availability
 */
class Button @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MaterialButton(context, attrs, defStyle) {
    companion object {
        /**
         * PRIMARY and ERROR share the bcuiButton style, and CANCEL gets the text-button style. The
         * colours are only stored here and are applied on attach.
         */
        fun createInstance(
            context: Context,
            actionModel: ActionModel,
            @ColorInt textColor: Int? = null,
            @ColorInt backgroundTint: Int? = null
        ) =
            Button(
                context,
                defStyle =
                    when (actionModel.type) {
                        ActionModel.Type.PRIMARY -> R.attr.bcuiButton
                        ActionModel.Type.ERROR -> R.attr.bcuiButton
                        ActionModel.Type.CANCEL -> R.attr.bcuiButtonTextButton
                    }
            ).also {
                it.actionModel = actionModel
                it.textColor = textColor
                it.backgroundTint = backgroundTint
            }
    }

    /**
     * Read on attach, so attaching a Button built with the constructor alone throws
     * UninitializedPropertyAccessException. createInstance always sets it.
     */
    internal lateinit var actionModel: ActionModel

    @ColorInt
    var textColor: Int? = null

    @ColorInt
    var backgroundTint: Int? = null

    /**
     * Runs on every attach, so detaching and reattaching applies the title, colours, layout params
     * and click listener again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        text = actionModel.title
        when (actionModel.type) {
            ActionModel.Type.PRIMARY -> {
                // A colour passed in overrides the default for the type. For example, an ERROR
                // button with textColor null gets white text on privatra_light_red.
                if (textColor != null) {
                    setTextColor(textColor!!)
                } else {
                    setTextColorRes(R.color.privatra_white)
                }

                if (backgroundTint != null) {
                    setBackgroundTint(backgroundTint!!)
                } else {
                    setBackgroundTintRes(R.color.privatra_blue)
                }
            }

            ActionModel.Type.ERROR -> {
                if (textColor != null) {
                    setTextColor(textColor!!)
                } else {
                    setTextColorRes(android.R.color.white)
                }
                if (backgroundTint != null) {
                    setBackgroundTint(backgroundTint!!)
                } else {
                    setBackgroundTintRes(R.color.privatra_light_red)
                }

            }

            ActionModel.Type.CANCEL -> {
                if (textColor != null) {
                    setTextColor(textColor!!)
                } else {
                    setTextColorRes(R.color.privatra_blue)
                }
                if (backgroundTint != null) {
                    setBackgroundTint(backgroundTint!!)
                } else {
                    setBackgroundTintRes(android.R.color.transparent)
                }
            }
        }

        // Assumes a LinearLayout parent and replaces any layout params set before attach: full
        // width, wrap height, and 8 dp converted to pixels as the top margin.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, BCDisplayUtil.DPI2PX(context, 8), 0, 0)
        }

        // A click runs the model's own action.
        setOnClickListener {
            actionModel.run()
        }
    }
}
