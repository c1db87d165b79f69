/*
 * Helpers for TextView text size, line limits, text appearance and colour resources.
 * setEqualTextSize and setMaxLinesToEllipsize take effect later, from layout callbacks, not at
 * call time.
 */
package at.privatra.sdk.ui.presentation.extensions

import android.util.TypedValue
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.widget.TextViewCompat

import kotlin.math.min

fun TextView.setEqualTextSize(other: TextView) {
    // The count is shared by both callbacks, so sizes are matched once two width callbacks have
    // fired in total. That can be two from the same view.
    var widthChanges = 0

    fun updateTextSize() {
        if (widthChanges > 1) {
            // Both views take the smaller current size. setFixedTextSize turns off auto-size so
            // neither grows back.
            val size = min(this.textSize, other.textSize)
            this.setFixedTextSize(size)
            other.setFixedTextSize(size)
        }
    }

    this.width { _ ->
        ++widthChanges
        updateTextSize()
    }
    other.width { _ ->
        ++widthChanges
        updateTextSize()
    }
}

fun TextView.setFixedTextSize(size: Float) {
    // Auto-size is turned off first so that the pixel size set next is not overridden.
    TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
    setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
}

fun TextView.setMaxLinesToEllipsize(): OneShotPreDrawListener {
    return OneShotPreDrawListener.add(
        this
    ) {
        // Runs once before the next draw: height 100px with padding 10 + 10 and lineHeight 20
        // gives 4 lines.
        maxLines =
            (measuredHeight - paddingTop - paddingBottom) / lineHeight
    }
}

fun TextView.setTextAppearanceCompat(@StyleRes textAppearance: Int){
    TextViewCompat.setTextAppearance(this, textAppearance)
}

fun TextView.setTextColorRes(@ColorRes resId: Int) {
    setTextColor(ContextCompat.getColor(context, resId))
}
