/*
 * A Parcelable description of a dialog in which every field has a default, so callers name only
 * what they set. Buttons carry only their title and type through a parcel.
 */
package at.privatra.sdk.ui.business.models

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A dialog: icon, title, message and its buttons. It travels in fragment arguments; the buttons'
 * actions are kept in memory only.
 */
@Parcelize
data class BCUiDialogModel(
    @DrawableRes val iconRes: Int? = null,
    @ColorRes val iconTintColorRes: Int? = null,
    val title: String = "",
    val message: String = "",
    val actions: List<ActionModel>? = null,
    val limitIconSize: Boolean = false
) : Parcelable {

    /** A dialog button: its label, its style and what a tap runs. */
    @Parcelize
    class ActionModel(val title: String, val type: Type) : Parcelable {
        /**
         * After the model is restored from a parcel, for example when a fragment is recreated from
         * its arguments, action is null, and run does nothing until action is assigned again.
         */
        @IgnoredOnParcel
        var action: (() -> Unit)? = null

        fun run() {
            action?.invoke()
        }

        enum class Type { PRIMARY, ERROR, CANCEL }
    }
}
