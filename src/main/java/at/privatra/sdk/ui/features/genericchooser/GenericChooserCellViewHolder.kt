/*
 * Fills one chooser cell with an item's title and image, and sends taps anywhere on the cell to
 * the adapter's action.
 */
package at.privatra.sdk.ui.features.genericchooser

import androidx.recyclerview.widget.RecyclerView
import at.privatra.sdk.ui.business.models.GenericChooserModel
import at.privatra.sdk.ui.databinding.BcuiCellGenericChooserBinding
import at.privatra.sdk.ui.presentation.extensions.loadInto
import at.privatra.sdk.ui.presentation.extensions.setBooleanVisibility
import com.bumptech.glide.Glide

internal class GenericChooserCellViewHolder(val binding: BcuiCellGenericChooserBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: GenericChooserModel, action: (Int) -> Unit) {
        // The position is read when the click happens, not when the row is bound, so the index is
        // still current if rows have moved since binding.
        itemView.setOnClickListener { action(adapterPosition) }

        binding.title.text = item.title
        Glide.get(binding.root.context)
            .loadInto(item.imageUrl, binding.image)

        // The image view's visibility follows whether the item has a non-null image URL.
        binding.image.setBooleanVisibility(item.imageUrl != null)
    }
}
