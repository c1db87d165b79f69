package at.privatra.sdk.ui.presentation.views.viewpager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Pages shrink and fade as they move out of the centre.
 */
class ZoomOutPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position).coerceAtMost(1f))
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = MIN_ALPHA + (1 - MIN_ALPHA) * (1 - abs(position).coerceAtMost(1f))
    }

    private companion object {
        const val MIN_SCALE = 0.85f
        const val MIN_ALPHA = 0.5f
    }
}
