/*
 * Loads drawables with an optional colour tint and loads images into an ImageView with Glide. A
 * string URL is split at its first "?" so that GlideUrlWithQueryParameter can send the query with
 * the request while caching by the part before it. Uri sources go to Glide unchanged.
 */
package at.privatra.sdk.ui.presentation.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.bumptech.glide.Glide

/**
 * Returns null when the resource can't be loaded. The tint is only applied when tintRes is
 * non-null.
 */
fun Context.getDrawableWithTint(@DrawableRes resId: Int, @ColorRes tintRes: Int? = null): Drawable? {
    return AppCompatResources.getDrawable(this, resId)?.also { drawable ->
        tintRes?.let { tint ->
            drawable.setTint(this, tint)
        }
    }
}

fun Drawable.setTint(context: Context, @ColorRes colorRes: Int) {
    // The colour resource is resolved against the given context before it is applied through
    // DrawableCompat.
    DrawableCompat.setTint(DrawableCompat.wrap(this), ContextCompat.getColor(context, colorRes))
}

fun Glide.loadInto(
    glideUrl: String?,
    imageView: ImageView,
    placeHolder: (() -> Unit)? = null
) {
    val uri = if (glideUrl != null) glideUrl.substringBefore("?") else ""
    val query = if (glideUrl != null) glideUrl.substringAfter(
        "?",
        ""
    ) else ""

    Glide.with(context).load(
        GlideUrlWithQueryParameter(
            uri,
            query
        )
    ).into(imageView)
}

fun Glide.loadInto(
    uri: Uri,
    imageView: ImageView,
    placeHolder: (() -> Unit)? = null
) {
    Glide.with(context).load(
        uri
    ).into(imageView)
}
