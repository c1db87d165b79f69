/*
 * Helpers for the Bluetooth SDK's vending machine. One installs its connection and product
 * callbacks in a single call; the other copies the machine's ssid, name, products and currency
 * into the UI layer's VendingMachine model.
 */
package at.privatra.sdk.ui.business.bluebuy

import at.privatra.sdk.bluetooth.BCVendingMachine
import at.privatra.sdk.bluetooth.BCVendingMachine.BCVendingMachineConnectionCallback
import at.privatra.sdk.bluetooth.BCVendingMachine.BCVendingMachineProductCallback

/**
 * Both callbacks are always set together, the connection callback first.
 */
fun BCVendingMachine.setCallbacks(
    connectionCallback: BCVendingMachineConnectionCallback,
    productCallBack: BCVendingMachineProductCallback
) {
    setConnectionCallback(connectionCallback)
    setProductCallback(productCallBack)
}

fun BCVendingMachine.toVendingMachine(): VendingMachine {
    // The ssid becomes the id and the name becomes the title. Products and currency pass through
    // unchanged, including null.
    return VendingMachine(ssid, name, products, currency)
}
