/*
 * Holds a round button's title, tint, icon and click handler, plus a hidden flag relay starting at
 * false.
 */
package at.privatra.sdk.ui.features.pin

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.jakewharton.rxrelay3.BehaviorRelay

data class CircleButtonModel (
    val title: String? = null,
    @ColorRes val backgroundTintRes: Int?,
    @DrawableRes val iconRes: Int? = null,
    val onClick: () -> Unit = {},
) {
    val isHidden = BehaviorRelay.createDefault(false)
}
