/*
 * Adds item decorations to a RecyclerView: a line divider that follows the layout manager's
 * orientation and leaves out the last item, a divider chosen by view type, and even spacing for
 * grids. Each call adds a new decoration, so calling a function twice stacks two of them.
 */
package at.privatra.sdk.ui.presentation.extensions

import android.graphics.Rect
import android.graphics.drawable.InsetDrawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import at.privatra.sdk.ui.R

import at.privatra.sdk.ui.presentation.decoration.ViewTypeDividerItemDecoration

fun RecyclerView.setDivider(inset: Int = 0) {
    // A GridLayoutManager is a LinearLayoutManager and keeps its orientation. Any other layout
    // manager falls back to vertical.
    val orientation = (layoutManager as? LinearLayoutManager)?.orientation
        ?: RecyclerView.VERTICAL
    addItemDecoration(object : DividerItemDecoration(context, orientation) {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // With no adapter, lastPosition is -2, so no view gets an offset. With 5 items it is
            // 4, so only position 4 gets an empty rect.
            val lastPosition = (parent.adapter?.itemCount ?: -1) - 1
            if (parent.getChildAdapterPosition(view) >= lastPosition) {
                // Don't add a divider after the last item
                outRect.setEmpty()
            } else {
                super.getItemOffsets(outRect, view, parent, state)
            }
        }
    }.apply {
        // The inset is applied on the left and right only, narrowing the decoration's default
        // drawable.
        setDrawable(InsetDrawable(drawable, inset, 0, inset, 0))
    })
}

fun RecyclerView.setDividerWithViewType(inset: Int) {
    // Nothing is added if the divider shape can't be loaded.
    ContextCompat.getDrawable(context, R.drawable.bcui_shape_divider)?.let {
        addItemDecoration(ViewTypeDividerItemDecoration(it, inset))
    }
}

fun RecyclerView.setItemDecoration(
    spanCount: Int,
    spacing: Int,
    includeEdge: Boolean = true,
    startPosition: Int = 0
) {
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            child: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Items before startPosition, such as a header, get a negative position and zero
            // offsets.
            val position = parent.getChildAdapterPosition(child) - startPosition
            if (position >= 0) {
                val column = position % spanCount

                if (includeEdge) {
                    // With spanCount 3 and spacing 12, column 0 gets left 12 and right 4, column 1
                    // gets 8 and 8, and column 2 gets 4 and 12. Outer edges get the full spacing
                    // and each gap adds up to 12. The first row also gets top spacing.
                    outRect.left = spacing - column * spacing / spanCount
                    outRect.right = (column + 1) * spacing / spanCount
                    if (position < spanCount) {
                        outRect.top = spacing
                    }
                    outRect.bottom = spacing
                } else {
                    // With spanCount 3 and spacing 12, the columns get left/right offsets of 0/8,
                    // 4/4 and 8/0. Outer edges get nothing, each gap is still 12, and only rows
                    // after the first get top spacing.
                    outRect.left = column * spacing / spanCount
                    outRect.right = spacing - (column + 1) * spacing / spanCount
                    if (position >= spanCount) {
                        outRect.top = spacing
                    }
                }
            } else {
                outRect.left = 0
                outRect.right = 0
                outRect.top = 0
                outRect.bottom = 0
            }
        }
    })
}
