package at.privatra.sdk.ui.libraries.com.ebanx

import android.content.Context

internal object DimensionUtils {
    fun convertPixelsToSp(pixels: Float, context: Context): Float {
      val scaledDensity = context.resources.displayMetrics.scaledDensity;
      // For example, 48 px at scaledDensity 2.0 gives 24 sp.
      return pixels / scaledDensity;
    }
}
