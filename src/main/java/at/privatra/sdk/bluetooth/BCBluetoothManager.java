/*
 * Declares the scan API a host calls, the callback for permission problems, found machines and
 * scan ends, and the environment that sets the log level. Instance holds one
 * BCBluetoothManagerImpl: init must run before getInstance, and a second init replaces the first
 * manager.
 */
package at.privatra.sdk.bluetooth;

import android.content.Context;

import at.privatra.sdk.core.Logger;

import java.util.List;

/**
 * Finds BlueBuy vending machines over Bluetooth LE. Set up once with {@link Instance#init}.
 */
public interface BCBluetoothManager {

    void setCallback(BCBluetoothManagerCallback callback);

    boolean hardwareSupportsBluetooth();

    /**
     * Scans for {@link BCBluetoothManagerImpl#SCAN_PERIOD} ms, or until stopped; every new machine
     * is reported by didFindVendingMachine, the end of the scan by didFinishScanForVendingMachines.
     */
    void startScanForVendingMachines();

    void stopScanForVendingMachines();

    void disconnectVendingMachine();

    enum Environment {
        PRODUCTION,
        SANDBOX,
        STAGING;

        public int getLogLevel() {
            // Production turns logging off; sandbox and staging log at debug level.
            return this == PRODUCTION ? Logger.OFF : Logger.DEBUG;
        }
    }

    interface BCBluetoothManagerCallback {

        void onBluetoothPermissionMissing(String[] permissions);

        /**
         * The implementation passes a list with a null error when a scan ends, or a null list with
         * an error.
         */
        void didFinishScanForVendingMachines(List<BCVendingMachine> vendingMachines, Exception error);

        void didFindVendingMachine(BCVendingMachine vendingMachine);
    }

    final class Instance {

        private static BCBluetoothManagerImpl instance;

        private Instance() {
        }

        /**
         * Each call builds a new manager, so scan state and the connection start over.
         */
        public static void init(Context context, Environment environment) {
            instance = new BCBluetoothManagerImpl(context, environment);
        }

        public static BCBluetoothManagerImpl getInstance() {
            return instance;
        }
    }
}
