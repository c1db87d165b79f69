/*
 * Runs a Bluetooth LE scan for advertisers of the vending machine service and keeps each new
 * device as a machine that is not yet connected. startScanForVendingMachines checks permissions
 * and the scanner, clears the list and arms a ten-second timer on the main-thread handler. Results
 * go through found, which reports each device once; the timer or an explicit stop ends the scan
 * and reports a copy of the list. The list, the handler and the internal callback are shared with
 * BCVendingMachineConnection, which finds its machine through activeVendingMachine. setCallback
 * must come before scanning, since the host callback is used without a null check.
 */
package at.privatra.sdk.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import at.privatra.sdk.token.BCLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BCBluetoothManagerImpl implements BCBluetoothManager {

    /**
     * Ten seconds, in milliseconds, for each scan.
     */
    static final long SCAN_PERIOD = 10000L;

    /**
     * The machine that is connecting or connected; it registers itself in BCVendingMachineImpl.connect.
     */
    public BCBluetoothManagerCallbackInternal callback;
    /**
     * True from a started scan until it is stopped or fails; it keeps stopScanForVendingMachines
     * from reporting the end of one scan twice.
     */
    public boolean scanning;
    /**
     * Runs the scan period and the connection timeout on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created in the constructor; the timeout and the select and finalize tasks all go through
     * this one connection.
     */
    public BCVendingMachineConnection connection;
    /**
     * The machines of the current scan in the order found; each new scan empties it, and
     * activeVendingMachine searches it.
     */
    public final List<BCVendingMachine> availableVendingMachines = new ArrayList<>();

    private final Context context;
    private final BluetoothAdapter adapter;
    private BCBluetoothManagerCallback managerCallback;

    /**
     * Kept as one instance so removeCallbacks can cancel exactly the posted scan timer.
     */
    private final Runnable scanPeriodEnd = this::stopScanForVendingMachines;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            found(result.getDevice());
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Clearing the flag and the timer first keeps the timer from reporting a second end
            // for a failed scan.
            scanning = false;
            handler.removeCallbacks(scanPeriodEnd);
            managerCallback.didFinishScanForVendingMachines(null, new Exception("The Bluetooth LE scan failed with error " + errorCode + "."));
        }
    };

    BCBluetoothManagerImpl(Context context, Environment environment) {
        // The application context is kept so the manager, which lives in a static holder, does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A device without a Bluetooth service leaves the adapter null; hardwareSupportsBluetooth
        // and startScanForVendingMachines check for that.
        this.adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        this.connection = new BCVendingMachineConnection(this.context, this);
        // BCLog's level is set from the environment for the whole SDK.
        BCLog.setLogLevel(environment.getLogLevel());
    }

    @Override
    public void setCallback(BCBluetoothManagerCallback callback) {
        this.managerCallback = callback;
    }

    @Override
    public boolean hardwareSupportsBluetooth() {
        // Both an adapter and the LE feature are needed; a device with classic Bluetooth only
        // gives false.
        return adapter != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public void startScanForVendingMachines() {
        String[] missing = missingPermissions();
        if (missing.length > 0) {
            // The scan does not start; the host gets the missing permission names and can call
            // again once they are granted.
            managerCallback.onBluetoothPermissionMissing(missing);
            return;
        }
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        // getBluetoothLeScanner returns null while Bluetooth is turned off, so this covers both a
        // missing adapter and a switched-off radio.
        if (scanner == null) {
            managerCallback.didFinishScanForVendingMachines(null, new Exception("Bluetooth is not available or turned off."));
            return;
        }
        if (scanning) {
            // Stopping first lets the same ScanCallback be registered again; startScan with a
            // callback that is still registered fails.
            scanner.stopScan(scanCallback);
        }
        availableVendingMachines.clear();
        scanning = true;
        // Any earlier timer is dropped, so a restarted scan gets a full ten seconds from now.
        handler.removeCallbacks(scanPeriodEnd);
        handler.postDelayed(scanPeriodEnd, SCAN_PERIOD);
        BCLog.d("BCBluetoothManager", "Scanning for vending machines.");
        // Only devices advertising SERVICE_UUID reach the scan callback.
        ScanFilter filter = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(BCVendingMachineConnection.SERVICE_UUID)).build();
        // Low latency scans most often, which finds machines fastest at the cost of battery.
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(Collections.singletonList(filter), settings, scanCallback);
    }

    @Override
    public void stopScanForVendingMachines() {
        // The timer is cancelled first, so an explicit stop leaves nothing to fire later.
        handler.removeCallbacks(scanPeriodEnd);
        if (!scanning) {
            return;
        }
        scanning = false;
        // The adapter is not null here: scanning only becomes true after a scanner was got from
        // it.
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        // A copy is reported, so emptying the list for the next scan does not change what the host
        // holds.
        managerCallback.didFinishScanForVendingMachines(new ArrayList<>(availableVendingMachines), null);
    }

    @Override
    public void disconnectVendingMachine() {
        connection.disconnect();
    }

    /**
     * The first machine that is connecting or connected, the same rule as BCVendingMachineImpl's.
     */
    BCVendingMachineImpl activeVendingMachine() {
        // The connection calls this for each event to pick the machine to update; with no machine
        // connecting or connected it returns null and the event is dropped.
        for (BCVendingMachine vendingMachine : availableVendingMachines) {
            if (vendingMachine.getState() != BCVendingMachineState.NOT_CONNECTED) {
                return (BCVendingMachineImpl) vendingMachine;
            }
        }
        return null;
    }

    private void found(BluetoothDevice device) {
        for (BCVendingMachine known : availableVendingMachines) {
            // BluetoothDevice equality compares addresses, so the repeated results one device
            // gives during a scan are reported only once.
            if (device.equals(((BCVendingMachineImpl) known).device)) {
                return;
            }
        }
        // The machine's own data arrives once it is connected; until then getName() is the device name.
        BCVendingMachineImpl vendingMachine = new BCVendingMachineImpl();
        vendingMachine.device = device;
        vendingMachine.state = BCVendingMachineState.NOT_CONNECTED;
        vendingMachine.available = true;
        vendingMachine.products = new ArrayList<>();
        availableVendingMachines.add(vendingMachine);
        managerCallback.didFindVendingMachine(vendingMachine);
    }

    private String[] missingPermissions() {
        // Android 12 and later need the scan and connect permissions, older versions fine
        // location. Example: on Android 12 with only BLUETOOTH_CONNECT granted the result is just
        // BLUETOOTH_SCAN.
        String[] needed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Empty when everything is granted, which is what startScanForVendingMachines tests.
        return missing.toArray(new String[0]);
    }

    /**
     * The connection's reports, each with a null error on success and an exception on failure.
     */
    public interface BCBluetoothManagerCallbackInternal {

        void didConnectToVendingMachine(BCVendingMachineImpl vendingMachine, Exception error);

        void didDisconnectFromVendingMachine(BCVendingMachineImpl vendingMachine, Exception error);

        void requestPayment(Exception error);

        void didDropProduct(Exception error);
    }
}
