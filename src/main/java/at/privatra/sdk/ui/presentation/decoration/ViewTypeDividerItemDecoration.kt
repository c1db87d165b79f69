package at.privatra.sdk.ui.presentation.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [divider] under an item only when the next item has the same view type (so headers and
 * their rows are not separated), inset by [inset] px left and right.
 */
class ViewTypeDividerItemDecoration(
    private val divider: Drawable,
    private val inset: Int
) : RecyclerView.ItemDecoration() {

    private fun hasDividerBelow(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter ?: return false
        return position != RecyclerView.NO_POSITION && position + 1 < adapter.itemCount &&
            adapter.getItemViewType(position) == adapter.getItemViewType(position + 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasDividerBelow(view, parent)) divider.intrinsicHeight else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDividerBelow(child, parent)) continue
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(parent.paddingLeft + inset, top, parent.width - parent.paddingRight - inset, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
