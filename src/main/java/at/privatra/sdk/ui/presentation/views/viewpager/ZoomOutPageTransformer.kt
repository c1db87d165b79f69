package at.privatra.sdk.ui.presentation.views.viewpager

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs
import kotlin.math.max

/**
 * Shrinks and fades the pages beside the current one while swiping, down to [MIN_SCALE] and
 * [MIN_ALPHA] one page away; pages further off are hidden.
 */
class ZoomOutPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        if (abs(position) > 1) {
            page.alpha = 0f
            return
        }
        val scale = max(MIN_SCALE, 1 - abs(position))
        // The shrunk page is shifted back towards the centre by the margin the scaling opened.
        val horizontalMargin = page.width * (1 - scale) / 2
        page.translationX = if (position < 0) horizontalMargin else -horizontalMargin
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
    }

    private companion object {
        const val MIN_SCALE = 0.85f
        const val MIN_ALPHA = 0.5f
    }
}
