/*
 * Gives callers a factory for the product chooser screen while the concrete fragment stays
 * internal to the module.
 */
package at.privatra.sdk.ui.features.bluebuy.product

import at.privatra.sdk.ui.business.bluebuy.VendingMachine
import at.privatra.sdk.ui.features.base.BCUiBaseFragment

abstract class ChooseProductFragment : BCUiBaseFragment() {
    companion object {
        fun createInstance(machine: VendingMachine): ChooseProductFragment {
            return ChooseProductFragmentImpl.createInstance(machine)
        }
    }

}
