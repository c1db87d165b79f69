/*
 * Holds the dialog model for the fragment and exposes its parts, resolving the icon through the
 * application context; dialogModel must be assigned before any getter runs.
 */
package at.privatra.sdk.ui.features.dialog

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.lifecycle.ViewModel
import at.privatra.sdk.ui.business.models.BCUiDialogModel
import at.privatra.sdk.ui.presentation.extensions.getDrawableWithTint
import at.privatra.sdk.ui.presentation.viewservices.ViewRequest
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest

internal class BCUiDialogViewModel(
    private val context: Application
) : ViewModel() {
    lateinit var dialogModel: BCUiDialogModel
    val navigationRequest: ViewRequest<NavigationRequest> = ViewRequestImpl()

    /**
     * Null when the model has no icon resource; otherwise the drawable tinted with the model's
     * tint color.
     */
    fun getIcon(): Drawable? = dialogModel.iconRes?.let {
        context.getDrawableWithTint(
            it,
            dialogModel.iconTintColorRes
        )
    }
    /**
     * Empty when the model has no actions.
     */
    fun getButtons(): List<BCUiDialogModel.ActionModel> = dialogModel.actions.orEmpty()
    fun getLimitIconSize(): Boolean = dialogModel.limitIconSize
    fun getMessage(): String = dialogModel.message
    fun getTitle(): String = dialogModel.title
}
