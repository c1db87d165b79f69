/*
 * Shows a flat list of header and cell rows in a RecyclerView. getItemViewType maps each item's
 * class to HEADER or CELL, onCreateViewHolder inflates the matching layout for that type, and
 * onBindViewHolder casts the holder and item back and fills them. The action callback is passed to
 * every cell and is called with a title and URL when a URL row is tapped. update swaps in a new
 * list and redraws every row.
 */
package at.privatra.sdk.ui.features.settings

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.privatra.sdk.ui.databinding.BcuiCellSettingsBinding
import at.privatra.sdk.ui.databinding.BcuiCellSettingsHeaderBinding

import java.util.LinkedList

internal class SettingsAdapter(
    private var items: LinkedList<SettingsItem>,
    private val action: (title: String, url: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val HEADER = 0
        const val CELL = 1
    }

    /**
     * Because SettingsItem is sealed, this when must name both subclasses, and a new subclass
     * stops it compiling until it gets a type here.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is SettingsHeaderItem -> HEADER
            is SettingsCellItem -> CELL
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // The safe casts skip binding when the holder does not match the type, and a CELL
            // position always holds a SettingsCellItem because getItemViewType chose the type from
            // that item.
            HEADER -> (holder as? SettingsHeaderViewHolder)?.bind(
                items[position] as? SettingsHeaderItem
            )
            CELL -> (holder as? SettingsCellViewHolder)?.bind(
                item = (items[position] as SettingsCellItem).sectionItem,
                action = action
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the two types returned by getItemViewType can reach here, so the throwing branch is
        // just a guard.
        return when (viewType) {
            HEADER -> {
                val binding = BcuiCellSettingsHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                SettingsHeaderViewHolder(binding)
            }
            CELL -> {
                val binding = BcuiCellSettingsBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                SettingsCellViewHolder(binding)
            }
            else -> throw Exception("Settings item view type not supported!")
        }
    }

    /**
     * notifyDataSetChanged marks every row as changed, so the whole list is rebound and no
     * per-item animations run.
     */
    fun update(items: LinkedList<SettingsItem>) {
        this.items = items
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
}
