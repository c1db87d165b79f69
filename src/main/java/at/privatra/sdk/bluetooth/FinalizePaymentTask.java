/*
 * Checks that the machine is connected, stores the payment reference on it and queues a finalize
 * message; the drop is reported later, when the machine's dropped or error message arrives.
 */
package at.privatra.sdk.bluetooth;

import at.privatra.sdk.core.BCBackgroundTask;

import org.json.JSONObject;

/**
 * Tells the connected machine that the payment is made, which makes it drop the product.
 */
class FinalizePaymentTask extends BCBackgroundTask<Void, Void, Void> {

    private final BCBluetoothManagerImpl manager;
    private final BCVendingMachineImpl vendingMachine;
    private final String reference;
    private final String token;

    FinalizePaymentTask(BCBluetoothManagerImpl manager, BCVendingMachineImpl vendingMachine, String reference, String token) {
        this.manager = manager;
        this.vendingMachine = vendingMachine;
        this.reference = reference;
        this.token = token;
    }

    @Override
    public Void handleBackground(Void... params) throws Exception {
        if (vendingMachine == null || vendingMachine.state != BCVendingMachineState.CONNECTED) {
            throw new IllegalStateException("No vending machine is connected.");
        }
        vendingMachine.reference = reference;
        manager.connection.send(new JSONObject()
                .put("type", BCVendingMachineConnection.FINALIZE)
                .put("reference", reference)
                .put("token", token));
        // send only queues the pieces, so returning here does not mean the machine received the
        // message.
        return null;
    }

    /**
     * Nothing to report here: the outcome comes with the machine's answer.
     */
    @Override
    public void handleResult(Void result) {
    }

    @Override
    public void handleError(Exception error) {
        // A failure before any machine registered its callback is dropped.
        if (manager.callback != null) {
            manager.callback.didDropProduct(error);
        }
    }
}
