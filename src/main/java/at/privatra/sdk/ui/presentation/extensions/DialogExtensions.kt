/*
 * Builds the pieces of dialogs: action buttons with localized labels and optional callbacks,
 * tinted status icons, and a complete dialog model for the no-machines error. Close, settings and
 * continue wrap the callback in a lambda, so their action is never null and does nothing without a
 * callback; retry and cancel assign the callback directly.
 */
package at.privatra.sdk.ui.presentation.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BCUiDialogModel
import at.privatra.sdk.ui.business.models.BCUiDialogModel.ActionModel

/**
 * Type defaults to PRIMARY; the no-machines dialog passes CANCEL for its close button.
 */
fun Context.getCloseButton(
        type: ActionModel.Type = ActionModel.Type.PRIMARY,
        action: (() -> Unit)? = null
): ActionModel = ActionModel(getString(R.string.bcui_button_close), type).apply {
    this@apply.action = { action?.invoke() }
}

fun Context.getSettingsButton(action: (() -> Unit)? = null): ActionModel =
        ActionModel(
                getString(R.string.bcui_button_settings),
                ActionModel.Type.PRIMARY
        ).apply {
            this@apply.action = { action?.invoke() }
        }

fun Context.getRetryButton(action: (() -> Unit)? = null): ActionModel =
        ActionModel(
                getString(R.string.bcui_button_retry),
                ActionModel.Type.PRIMARY
        ).apply {
            // Assigned as is, so action stays null when no callback is given.
            this@apply.action = action
        }

fun Context.getCancelButton(action: (() -> Unit)? = null): ActionModel =
        ActionModel(
                getString(R.string.bcui_button_cancel),
                ActionModel.Type.CANCEL
        ).apply {
            this@apply.action = action
        }

/**
 * Error and success icons share the same blue tint and differ only in the drawable.
 */
fun Context.getErrorIcon(): Drawable? = getDrawableWithTint(
        R.drawable.bcui_ic_error,
        R.color.privatra_blue
)

fun Context.getSuccessIcon(): Drawable? = getDrawableWithTint(
        R.drawable.bcui_ic_success,
        R.color.privatra_blue
)

fun Context.getContinueButton(action: (() -> Unit)? = null) = ActionModel(
        getString(R.string.bcui_button_continue),
        ActionModel.Type.PRIMARY
).also { it.action = { action?.invoke() } }

/**
 * Close comes before retry; title and message go through getCustomString, unlike the button
 * labels, which use getString.
 */
fun getBluebuyErrorNoMachines(context: Context, retryAction: (() -> Unit)? = null, closeAction: (() -> Unit)? = null) =
        BCUiDialogModel(
                iconRes = R.drawable.bcui_ic_error,
                iconTintColorRes = R.color.privatra_blue,
                title = context.getCustomString(R.string.bcui_blueBuy_error_noMachines_title),
                message = context.getCustomString(R.string.bcui_blueBuy_error_noMachines_message),
                actions = listOf(
                        context.getCloseButton(BCUiDialogModel.ActionModel.Type.CANCEL, closeAction),
                        context.getRetryButton(retryAction)))
