/*
 * Maps a Boolean onto a view's visibility: true shows the view, and false hides it as GONE or
 * INVISIBLE; the inverted variant swaps these.
 */
package at.privatra.sdk.ui.presentation.binding

import android.view.View

fun booleanVisibility(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

fun booleanVisibilityInvisible(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun invertedBooleanVisibility(view: View, visible: Boolean) {
    view.visibility = if (visible) View.GONE else View.VISIBLE
}
