/*
 * A machine's connection state; activeVendingMachine takes any machine not NOT_CONNECTED.
 */
package at.privatra.sdk.bluetooth;

public enum BCVendingMachineState {
    NOT_CONNECTED,
    TRYING_TO_CONNECT,
    CONNECTED
}
