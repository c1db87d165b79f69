/*
 * Checks that the machine is connected and queues a select message with the product's id; the
 * machine's payment answer, or an error, arrives later through the connection.
 */
package at.privatra.sdk.bluetooth;

import at.privatra.sdk.core.BCBackgroundTask;

import org.json.JSONObject;

/**
 * Sends the chosen product to the connected machine, which answers with its payment request.
 */
class ProductSelectTask extends BCBackgroundTask<BCVendingMachineProduct, Void, Void> {

    private final BCBluetoothManagerImpl manager;
    private final BCVendingMachineImpl vendingMachine;

    ProductSelectTask(BCBluetoothManagerImpl manager, BCVendingMachineImpl vendingMachine) {
        this.manager = manager;
        this.vendingMachine = vendingMachine;
    }

    @Override
    public Void handleBackground(BCVendingMachineProduct... products) throws Exception {
        if (vendingMachine == null || vendingMachine.state != BCVendingMachineState.CONNECTED) {
            throw new IllegalStateException("No vending machine is connected.");
        }
        // Only the first product is sent; calling with none throws when indexing.
        manager.connection.send(new JSONObject()
                .put("type", BCVendingMachineConnection.SELECT)
                .put("product_id", products[0].getUniqueId()));
        return null;
    }

    @Override
    public void handleResult(Void result) {
    }

    @Override
    public void handleError(Exception error) {
        // A failure is reported as a failed payment request, only if a machine callback is
        // registered.
        if (manager.callback != null) {
            manager.callback.requestPayment(error);
        }
    }
}
