package decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [divider] below each item that is followed by an item of the same view type, so headers and
 * the rows of another kind stay unseparated. The divider is inset by [inset] on the left and right.
 */
class ViewTypeDividerItemDecoration(
    private val divider: Drawable,
    private val inset: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDividerBelow(view, parent)) {
            outRect.bottom = divider.intrinsicHeight
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            if (hasDividerBelow(child, parent)) {
                val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
                divider.setBounds(
                    parent.paddingLeft + inset,
                    top,
                    parent.width - parent.paddingRight - inset,
                    top + divider.intrinsicHeight,
                )
                divider.draw(canvas)
            }
        }
    }

    private fun hasDividerBelow(view: View, parent: RecyclerView): Boolean {
        val adapter = parent.adapter ?: return false
        val position = parent.getChildAdapterPosition(view)
        return position != RecyclerView.NO_POSITION && position + 1 < adapter.itemCount &&
            adapter.getItemViewType(position) == adapter.getItemViewType(position + 1)
    }
}
