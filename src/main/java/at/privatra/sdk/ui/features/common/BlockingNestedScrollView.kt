/*
 * Makes a NestedScrollView offer each vertical drag to an enclosing nested-scrolling parent
 * through its own NestedScrollingChildHelper. A down event records the Y position and starts the
 * nested scroll. Each move first lets the parent pre-consume part of the delta, then reports what
 * this view scrolls and what is left over. Up, cancel or a second pointer stops the nested scroll,
 * and the original event then always goes to NestedScrollView's own handling.
 */
package at.privatra.sdk.ui.features.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

class BlockingNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    NestedScrollView(context, attrs, defStyle) {
    /**
     * Index 1 of both arrays holds the vertical value the parent writes back.
     */
    private val scrollOffset = IntArray(2)
    private val scrollConsumed = IntArray(2)
    private var lastTouchY = 0
    private val childHelper = NestedScrollingChildHelper(this)

    init {
        isNestedScrollingEnabled = true
        // The overrides below dispatch through childHelper, which does nothing until enabled.
        childHelper.isNestedScrollingEnabled = true
    }

    @Suppress("DEPRECATION")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val event = MotionEvent.obtain(ev)
        val y = ev.y.toInt()

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchY = y
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            }
            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger moves up: a last Y of 100 and a new Y of 80 give dy 20.
                var dy = lastTouchY - y
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                    dy -= scrollConsumed[1]
                    event.offsetLocation(0f, scrollOffset[1].toFloat())
                }
                // Subtracting the parent's window shift keeps the next delta relative to the moved
                // view.
                lastTouchY = y - scrollOffset[1]

                val oldScrollY = scrollY
                // Part of dy this view can scroll itself without going above the top
                val scrolledDeltaY = Math.max(0, oldScrollY + dy) - oldScrollY
                // Example: scrollY 10 and dy -25 give scrolledDeltaY -10 and unconsumedY -15,
                // which the parent may then take.
                val unconsumedY = dy - scrolledDeltaY
                if (dispatchNestedScroll(0, scrolledDeltaY, 0, unconsumedY, scrollOffset)) {
                    lastTouchY -= scrollOffset[1]
                    event.offsetLocation(0f, scrollOffset[1].toFloat())
                }
                event.recycle()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stopNestedScroll()
            MotionEvent.ACTION_POINTER_DOWN -> stopNestedScroll()
        }
        return super.onTouchEvent(ev)
    }

    /**
     * These overrides send the nested-scroll calls to childHelper rather than to
     * NestedScrollView's own handling.
     */
    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int): Boolean {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)
    }

    override fun hasNestedScrollingParent(type: Int): Boolean {
        return childHelper.hasNestedScrollingParent(type)
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return childHelper.startNestedScroll(axes, type)
    }

    override fun stopNestedScroll(type: Int) {
        childHelper.stopNestedScroll(type)
    }
}
