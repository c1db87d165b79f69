/*
 * Feeds a product list into the grid, creating each cell with a fixed height and binding it with
 * the shared currency and click action. update swaps the whole list and redraws every cell.
 */
package at.privatra.sdk.ui.features.bluebuy.product

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.privatra.sdk.bluetooth.BCVendingMachineProduct
import at.privatra.sdk.ui.business.models.Currency
import at.privatra.sdk.ui.databinding.BcuiCellProductBinding

internal class ProductsAdapter(
    private var items: List<BCVendingMachineProduct>,
    private val currency: Currency,
    private val itemHeight: Int,
    private val action: (BCVendingMachineProduct) -> Unit
) : RecyclerView.Adapter<ProductCellViewHolder>() {

    fun update(items: List<BCVendingMachineProduct>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductCellViewHolder {
        val binding = BcuiCellProductBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ).also {
            // Height comes from the fragment as grid width divided by the three columns, e.g. 960
            // px gives 320 px per cell.
            it.root.layoutParams.height = itemHeight
        }
        return ProductCellViewHolder(binding, currency)
    }

    override fun onBindViewHolder(holder: ProductCellViewHolder, position: Int) {
        holder.bind(items[position], action)
    }

    override fun getItemCount(): Int = items.size
}
