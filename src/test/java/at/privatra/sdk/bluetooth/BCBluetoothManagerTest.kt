/*
 * Robolectric tests of the Bluetooth vending flow. BCBluetoothManager scans for a
 * VendingMachineStandIn, and the found BCVendingMachine connects, sells a product and drops it.
 * The callback objects record every step into shared lists that the assertions compare. Results
 * reach the test through the main looper, so each step idles it directly or polls in awaitEvent.
 */
package at.privatra.sdk.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothAdapter
import java.time.Duration
import java.util.concurrent.TimeoutException

@RunWith(RobolectricTestRunner::class)
class BCBluetoothManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val found = mutableListOf<BCVendingMachine>()
    private val events = mutableListOf<String>()
    private val errors = mutableListOf<Exception>()
    private var scanError: Exception? = null

    private val managerCallback = object : BCBluetoothManager.BCBluetoothManagerCallback {
        // A permission request would add "permission" to events and break the first test's exact
        // event list, which is why bluetoothOn grants both permissions.
        override fun onBluetoothPermissionMissing(permissions: Array<String>) { events += "permission" }
        override fun didFinishScanForVendingMachines(list: List<BCVendingMachine>?, e: Exception?) { scanError = e }
        override fun didFindVendingMachine(vendingMachine: BCVendingMachine) { found += vendingMachine }
    }
    private val machineCallback = object : BCVendingMachine.BCVendingMachineConnectionCallback, BCVendingMachine.BCVendingMachineProductCallback {
        // Both machine callbacks share one recorder, so events keeps the order across callbacks
        // and errors collects every exception passed along.
        fun record(event: String, e: Exception?) { events += event; e?.let { errors += it } }
        override fun didConnect(vm: BCVendingMachine, e: Exception?) = record("connect", e)
        override fun didDisconnect(vm: BCVendingMachine?, e: Exception?) = record("disconnect", e)
        override fun requestPayment(vm: BCVendingMachine, e: Exception?) = record("payment", e)
        override fun didDropProduct(vm: BCVendingMachine?, e: Exception?) = record("dropped", e)
    }

    /**
     * Before every test, grants the scan and connect permissions, reports BLE support and enables
     * the adapter, so the scan does not stop at a permission or hardware check.
     */
    @Before fun bluetoothOn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    private fun scanAndConnect(machine: VendingMachineStandIn): BCVendingMachine {
        machine.advertise()
        BCBluetoothManager.Instance.init(app, BCBluetoothManager.Environment.SANDBOX)
        BCBluetoothManager.Instance.getInstance().setCallback(managerCallback)
        BCBluetoothManager.Instance.getInstance().startScanForVendingMachines()
        // single() requires exactly one machine to have been reported while
        // startScanForVendingMachines ran, and fails on zero or several.
        val vm = found.single()
        vm.setConnectionCallback(machineCallback)
        vm.setProductCallback(machineCallback)
        vm.connect("give-token")
        // Idling the main looper delivers whatever the connect attempt posted there before the
        // test reads the machine's state.
        shadowOf(Looper.getMainLooper()).idle()
        return vm
    }

    /** The tasks run on BCBackgroundTask's pool: wait for their result on the main looper. */
    private fun awaitEvent(event: String) {
        val deadline = System.currentTimeMillis() + 10_000
        // On timeout the loop just ends, and the following assertion is what then fails.
        while (event !in events && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test fun scanConnectChooseProductPayAndDrop() {
        val machine = VendingMachineStandIn("00:11:22:33:44:55", "VM-0042")
        val vm = scanAndConnect(machine)
        assertEquals("VM-0042", vm.ssid)
        assertEquals(BCVendingMachineState.CONNECTED, vm.state)
        assertEquals("Lobby" to "EUR", vm.name to vm.currency)
        assertEquals(listOf("Water", "Chocolate"), vm.products.map { it.name })

        vm.didSelectProduct(vm.products[1])
        awaitEvent("payment")
        // products[1] is Chocolate, and choosing it makes the machine request 220 as the amount.
        assertEquals(220, vm.amount)

        vm.finalizePayment(vm.token, "give-token")
        awaitEvent("dropped")
        assertEquals("give-token", machine.paidWith)
        // Disconnect follows the drop without a call from the test, so a finished sale ends the
        // connection.
        assertEquals(listOf("connect", "payment", "dropped", "disconnect"), events)
        assertEquals(emptyList<Exception>(), errors)
        assertEquals(BCVendingMachineState.NOT_CONNECTED, vm.state)
    }

    @Test fun silentMachineEndsInTimeoutAfterTwentySeconds() {
        val machine = VendingMachineStandIn("00:11:22:33:44:66", "VM-0043").apply { answers = false }
        val vm = scanAndConnect(machine)
        // With a silent machine, 19,999 ms of looper time still leaves the attempt pending, and
        // the next millisecond crosses the twenty-second limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19_999))
        assertEquals(BCVendingMachineState.TRYING_TO_CONNECT, vm.state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        // The timeout is reported through didConnect with a TimeoutException, not through
        // didDisconnect.
        assertEquals(listOf("connect"), events)
        assertTrue(errors.single() is TimeoutException)
        assertEquals(BCVendingMachineState.NOT_CONNECTED, vm.state)
    }

    @Test fun noBluetoothHardwareIsReported() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        BCBluetoothManager.Instance.init(app, BCBluetoothManager.Environment.SANDBOX)
        val manager = BCBluetoothManager.Instance.getInstance()
        manager.setCallback(managerCallback)
        assertFalse(manager.hardwareSupportsBluetooth())
        manager.startScanForVendingMachines()
        assertTrue(scanError != null && found.isEmpty())
    }
}
