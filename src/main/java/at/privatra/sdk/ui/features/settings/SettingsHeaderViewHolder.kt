/*
 * Shows a header row's display name and its formatted id line, and a null item sets both text
 * views to null, which leaves them empty.
 */
package at.privatra.sdk.ui.features.settings

import androidx.recyclerview.widget.RecyclerView

import at.privatra.sdk.ui.databinding.BcuiCellSettingsHeaderBinding

internal class SettingsHeaderViewHolder(val binding: BcuiCellSettingsHeaderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SettingsHeaderItem?) {
        binding.displayName.text = item?.displayName
        binding.uniqueId.text = item?.uniqueId
    }
}
