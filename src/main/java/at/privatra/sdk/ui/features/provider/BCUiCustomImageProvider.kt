/*
 * Both values are nullable Ints, a drawable resource ID and a packed colour, as their annotations
 * mark.
 */
package at.privatra.sdk.ui.features.provider

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/** Implemented by the host app to replace the SDK's images. */
interface BCUiCustomImageProvider {
    @get:DrawableRes
    val notificationIcon: Int?
    @get:ColorInt
    val notificationIconBackgroundColor: Int?
}
