/*
 * Fails the active machine's connection attempt through the connection, which closes the gatt and
 * reports a TimeoutException as the connect result.
 */
package at.privatra.sdk.bluetooth;

import java.util.concurrent.TimeoutException;

/**
 * Posted by BCVendingMachineImpl.connect; ends a connection attempt that has not completed.
 */
class ConnectionTimeoutRunnable implements Runnable {

    private final BCBluetoothManagerImpl manager;

    ConnectionTimeoutRunnable(BCBluetoothManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        BCVendingMachineImpl vendingMachine = manager.activeVendingMachine();
        // A machine that connected or gave up in the meantime is left alone.
        if (vendingMachine != null && vendingMachine.state == BCVendingMachineState.TRYING_TO_CONNECT) {
            manager.connection.fail(new TimeoutException("The vending machine did not answer in time."));
        }
    }
}
