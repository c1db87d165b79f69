/*
 * Kotlin extensions on View that wait for a laid-out size, map booleans to visibility, debounce
 * clicks, set colors, tints and vertical margins, and fade views in or out. The size helpers
 * either run the callback at once or register a one-shot global layout listener. The
 * resource-based margin helper converts dimensions and hands them to the pixel version.
 */
package at.privatra.sdk.ui.presentation.extensions

import android.content.res.ColorStateList
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

/**
 * A height of 0 is taken to mean the view is not laid out yet, so the callback waits for the next
 * global layout pass. The lambda must be crossinline because it runs inside the listener object.
 */
internal inline fun <T : View> T.height(crossinline function: (Int) -> Unit) {
    if (height == 0) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout fires on every pass, so the listener removes itself first to run
                // the callback only once.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                function(height)
            }
        })
    } else {
        function(height)
    }
}

/**
 * Same flow as height, keyed on width.
 */
internal inline fun <T : View> T.width(crossinline function: (Int) -> Unit) {
    if (width == 0) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                function(width)
            }
        })
    } else {
        function(width)
    }
}

internal fun View.setBackgroundColorRes(@ColorRes colorRes: Int) {
    setBackgroundColor(ContextCompat.getColor(context, colorRes))
}

internal fun View.setBackgroundTint(@ColorInt colorInt: Int) {
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(colorInt))
}

internal fun View.setBackgroundTintRes(@ColorRes colorRes: Int) {
    ViewCompat.setBackgroundTintList(this, ContextCompat.getColorStateList(context, colorRes))
}

internal fun View.setBooleanVisibility(visible: Boolean) {
    visibility = if (visible) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

/**
 * INVISIBLE keeps the view's layout space, while GONE in setBooleanVisibility removes it.
 */
internal fun View.setBooleanVisibilityInvisible(visible: Boolean) {
    visibility = if (visible) {
        View.VISIBLE
    } else {
        View.INVISIBLE
    }
}

internal fun View.setDebouncedClickListener(
    debounceTime: Int = 1000,
    listener: (View) -> Unit
) {
    // Starts at 0 and is shared only with this listener, so each call gets its own debounce
    // window.
    var lastClickTime = 0L

    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        // With the default of 1000 ms, clicks at 5000 ms and 5600 ms produce one call, and a click
        // at 6000 ms fires again.
        if (now - lastClickTime >= debounceTime) {
            lastClickTime = now
            listener(view)
        }
    }
}

internal fun View.setInvertedBooleanVisibility(invisible: Boolean) {
    visibility = if (invisible) {
        View.GONE
    } else {
        View.VISIBLE
    }
}

internal fun View.setVerticalMargins(@DimenRes topRes: Int? = null, @DimenRes bottomRes: Int? = null) {
    // getDimension returns a float, and toInt truncates it, so 12.75 becomes 12. A null resource
    // leaves that margin unchanged.
    setVerticalMarginsPx(topMarginPx = topRes?.let { resources.getDimension(it).toInt() },
                         bottomMarginPx = bottomRes?.let { resources.getDimension(it).toInt() })
}

internal fun View.setVerticalMarginsPx(topMarginPx: Int? = null, bottomMarginPx: Int? = null) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        topMarginPx?.let { marginPx -> it.topMargin = marginPx }
        bottomMarginPx?.let { marginPx -> it.bottomMargin = marginPx }
    }
}

internal fun View.setVisibleAnimated(visible: Boolean) {
    if (visible) {
        // Starting from alpha 0 makes the view fade in, even if it was fully opaque before.
        alpha = 0f
        visibility = View.VISIBLE
    }

    // When hiding, the view fades to 0 over 250 ms and is set to GONE only in the end action, so
    // it keeps its space during the fade.
    animate()
        .alpha(if (visible) 1f else 0f)
        .setDuration(250L)
        .withEndAction { if (!visible) visibility = View.GONE }
}
