/*
 * Parcelable title and optional image URL, so it fits in Bundles.
 */
package at.privatra.sdk.ui.business.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GenericChooserModel(
    val title: String,
    val imageUrl: String? = null
) : Parcelable
