/*
 * Binds one product to a grid cell: price text, an image loaded through Glide, and a click that
 * passes the product to the supplied action.
 */
package at.privatra.sdk.ui.features.bluebuy.product

import androidx.recyclerview.widget.RecyclerView
import at.privatra.sdk.bluetooth.BCVendingMachineProduct
import at.privatra.sdk.ui.business.models.Currency
import at.privatra.sdk.ui.databinding.BcuiCellProductBinding
import at.privatra.sdk.ui.presentation.extensions.formatAmount
import at.privatra.sdk.ui.presentation.extensions.loadInto
import com.bumptech.glide.Glide

internal class ProductCellViewHolder(private val binding: BcuiCellProductBinding, private val currency: Currency) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(item: BCVendingMachineProduct, action: (BCVendingMachineProduct) -> Unit) {
        itemView.setOnClickListener { action(item) }
        // Whole and decimal parts are joined into one number before formatting, e.g. amount 2 and
        // amountDecimal 50 give 250.
        binding.description.text = currency.formatAmount(item.amount * 100 + item.amountDecimal)
        Glide.get(binding.root.context)
            .loadInto(item.imageUrl, binding.image)
    }

    companion object {
        const val UNSET_RES_ID = 0
    }

}
