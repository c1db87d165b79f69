/*
 * Carries the product the user tapped, posted as an internal event by
 * ChooseProductViewModel.onSelected.
 */
package at.privatra.sdk.ui.features.bluebuy.product

import at.privatra.sdk.bluetooth.BCVendingMachineProduct
import at.privatra.sdk.ui.business.notification.BCUiEventType

class ChooseProductViewEventOnSelected(val product: BCVendingMachineProduct) : ChooseProductViewEvent(BCUiEventType.INTERNAL)
