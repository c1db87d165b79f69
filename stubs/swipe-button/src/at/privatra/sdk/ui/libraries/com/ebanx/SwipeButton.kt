// Stand-in for the ebanx swipe button (com.ebanx:swipe-button is not served), written from its
// callers: PaymentOverlayPaymentView's binding holds it as confirmButton and sets its text and
// its OnStateChangeListener. Dragging the thumb past the threshold reports the active state;
// the thumb then goes back to its start, so each payment shown in the reused overlay takes one swipe.
package at.privatra.sdk.ui.libraries.com.ebanx

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class SwipeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val label = TextView(context).apply { gravity = Gravity.CENTER }
    private val thumb = View(context)
    private var listener: OnStateChangeListener? = null
    private var downX = 0f
    private var thumbStartX = 0f

    var text: CharSequence?
        get() = label.text
        set(value) { label.text = value }

    init {
        val size = (48 * resources.displayMetrics.density).toInt()
        minimumHeight = size
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(thumb, LayoutParams(size, LayoutParams.MATCH_PARENT))
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textSize)).apply {
            if (hasValue(0)) label.textSize = DimensionUtils.convertPixelsToSp(getDimension(0, 0f), context)
            recycle()
        }
        // a grey track, a blue thumb and dark text
        background = GradientDrawable().apply { setColor(TRACK) }
        thumb.background = GradientDrawable().apply { setColor(THUMB) }
        label.setTextColor(TEXT)
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener?) {
        this.listener = listener
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        thumb.x = 0f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A drag starts only on the thumb, not beside it.
                if (TouchUtils.isTouchOutsideInitialPosition(event, thumb)) return false
                parent?.requestDisallowInterceptTouchEvent(true)
                downX = event.x
                thumbStartX = thumb.x
            }
            MotionEvent.ACTION_MOVE ->
                thumb.x = (thumbStartX + event.x - downX).coerceIn(0f, travel())
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val fraction = if (travel() > 0f) thumb.x / travel() else 0f
                // Past 85 % of the way to the other end the swipe counts; either way the thumb
                // goes back to its start.
                if (event.actionMasked == MotionEvent.ACTION_UP && fraction > THRESHOLD) {
                    listener?.onStateChange(true)
                }
                thumb.animate().x(0f).setDuration(150).start()
            }
        }
        return true
    }

    private fun travel() = (width - thumb.width).coerceAtLeast(0).toFloat()

    private companion object {
        const val THRESHOLD = 0.85f
        val TRACK = Color.rgb(0xDD, 0xE3, 0xEA)
        val THUMB = Color.rgb(0x15, 0x65, 0xC0)
        val TEXT = Color.rgb(0x1A, 0x2B, 0x3C)
    }
}
