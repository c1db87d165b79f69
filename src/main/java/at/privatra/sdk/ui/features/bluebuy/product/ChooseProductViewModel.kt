/*
 * Holds the chosen vending machine and derives display data from it, forwarding the user's
 * selection to NotificationRepository.
 */
package at.privatra.sdk.ui.features.bluebuy.product

import androidx.lifecycle.ViewModel
import at.privatra.sdk.bluetooth.BCVendingMachineProduct
import at.privatra.sdk.ui.business.bluebuy.VendingMachine
import at.privatra.sdk.ui.business.models.Currency
import at.privatra.sdk.ui.business.notification.NotificationRepository

internal class ChooseProductViewModel(private val notificationRepository: NotificationRepository) : ViewModel() {

    lateinit var machine: VendingMachine

    fun initialize(machine: VendingMachine) {
        this.machine = machine
    }

    /**
     * Falls back to "EUR" when the machine has no currency; like products, it throws if read
     * before initialize.
     */
    val currency: Currency
        get() = Currency(currencyCode = machine.currency ?: "EUR")

    /**
     * A null product list becomes empty, so the grid simply shows no cells.
     */
    val products: List<BCVendingMachineProduct>
        get() = machine.products.orEmpty()

    fun onSelected(product: BCVendingMachineProduct) {
        notificationRepository.post(ChooseProductViewEventOnSelected(product))
    }
}
