/*
 * Fills one settings row from a card menu item: title, detail text, an image loaded through Glide,
 * the trailing icon or switch, the click handling and the colors. The item type decides which
 * control is visible, what a tap does and how the row is tinted. Holders are reused, so bind sets
 * every view it touches again on each call rather than relying on earlier state.
 */
package at.privatra.sdk.ui.features.settings

import android.content.res.ColorStateList
import android.net.Uri
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import at.privatra.sdk.token.BCCardMenuItemType
import at.privatra.sdk.token.BCCardMenuSectionItem
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.databinding.BcuiCellSettingsBinding
import at.privatra.sdk.ui.presentation.extensions.loadInto

import com.bumptech.glide.Glide


internal class SettingsCellViewHolder(val binding: BcuiCellSettingsBinding) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    fun bind(item: BCCardMenuSectionItem, action: (title: String, url: String) -> Unit) {
        // A URL row hands its title and URL to the action; action and toggle rows run their own
        // block; info rows do nothing.
        itemView.setOnClickListener {
            when (item.itemType) {
                BCCardMenuItemType.URL -> item.menuItemUrl?.let { url -> action(item.displayTitle.orEmpty(), url) }
                BCCardMenuItemType.INFO -> Unit
                else -> item.customActionBlock?.invoke()
            }
        }

        binding.title.text = item.displayTitle
        binding.detail.text = item.displayMessage

        val imageUrl: String? = item.iconUrl

        // Bundled resources are loaded through a Uri, everything else as a plain URL string
        if (imageUrl != null && imageUrl.startsWith("android.resource://")) {
            Glide.get(binding.root.context)
                .loadInto(Uri.parse(item.iconUrl), binding.image)
        } else {
            Glide.get(binding.root.context)
                .loadInto(item.iconUrl, binding.image)
        }

        // INVISIBLE keeps the icon and switch space, so titles stay aligned across row types.
        when (item.itemType) {
            BCCardMenuItemType.INFO -> {
                binding.icon.visibility = View.INVISIBLE
                binding.cellSwitch.visibility = View.INVISIBLE
            }
            BCCardMenuItemType.URL,
            BCCardMenuItemType.CUSTOM_ACTION,
            BCCardMenuItemType.CUSTOM_ACTION_WARNING -> {
                binding.icon.visibility = View.VISIBLE
                binding.cellSwitch.visibility = View.INVISIBLE
            }
            BCCardMenuItemType.TOGGLE -> {
                binding.icon.visibility = View.INVISIBLE
                binding.cellSwitch.visibility = View.VISIBLE
                // A null toggleEnabled shows as off. Only TOGGLE rows get a checked-change
                // listener here; the previous row's listener is removed before the switch is set,
                // so setting it changes no other row.
                binding.cellSwitch.setOnCheckedChangeListener(null)
                binding.cellSwitch.isChecked = item.toggleEnabled == true
                binding.cellSwitch.setOnCheckedChangeListener { _, isChecked ->
                    item.toggleEnabled = isChecked
                    item.customActionBlock?.invoke()
                }
            }
        }

        // Blue is the default tint and grey the default title color; only warning rows replace
        // both with light red.
        val tintColor: Int = ContextCompat.getColor(
            itemView.context,
            R.color.privatra_blue
        )
        val titleColor: Int = ContextCompat.getColor(itemView.context, R.color.privatra_grey)

        // Clickability is reset first because a reused holder may have last shown an INFO row,
        // which turns it off.
        itemView.isClickable = true
        // For example, a CUSTOM_ACTION_WARNING row gets a light red title and light red image and
        // icon tints, while an INFO row gets a grey title and blue tints and does not react to
        // taps.
        val color = when (item.itemType) {
            BCCardMenuItemType.INFO -> {
                itemView.isClickable = false
                binding.title.setTextColor(titleColor)
                tintColor
            }
            BCCardMenuItemType.CUSTOM_ACTION_WARNING -> {
                val warningColor = ContextCompat.getColor(
                    itemView.context,
                    R.color.privatra_light_red
                )
                binding.title.setTextColor(warningColor)
                warningColor
            }
            else -> {
                binding.title.setTextColor(titleColor)
                tintColor
            }
        }

        // The trailing icon and the leading image always get the same tint, which is chosen by the
        // when above.
        ImageViewCompat.setImageTintList(
            binding.icon,
            ColorStateList.valueOf(color)
        )
        ImageViewCompat.setImageTintList(
            binding.image,
            ColorStateList.valueOf(color)
        )
    }
}
