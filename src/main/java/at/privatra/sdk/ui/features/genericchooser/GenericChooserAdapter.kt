/*
 * Shows chooser models in a RecyclerView, inflating one cell per row and forwarding a tapped
 * cell's position to the action callback the owner passes in. The whole list can be swapped
 * through update.
 */
package at.privatra.sdk.ui.features.genericchooser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.privatra.sdk.ui.business.models.GenericChooserModel
import at.privatra.sdk.ui.databinding.BcuiCellGenericChooserBinding

internal class GenericChooserAdapter(
    private var items: List<GenericChooserModel>,
    private val action: (Int) -> Unit
) :
    RecyclerView.Adapter<GenericChooserCellViewHolder>() {

    fun update(items: List<GenericChooserModel>) {
        this.items = items
        // Every row is redrawn because no diff between the old and new lists is computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericChooserCellViewHolder =
        GenericChooserCellViewHolder(
            BcuiCellGenericChooserBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: GenericChooserCellViewHolder, position: Int) =
        holder.bind(items[position], action)

    override fun getItemCount(): Int = items.size
}
