package at.privatra.sdk.ui.libraries.com.ebanx

import android.view.MotionEvent
import android.view.View

internal object TouchUtils {
    fun isTouchOutsideInitialPosition(
        event: MotionEvent,
        view: View,
    ): Boolean {
        // True only past the right edge plus 16, e.g. x > 316 for x 100, width 200.
        return event.x > (view.x + view.width + 16)
    }
}
