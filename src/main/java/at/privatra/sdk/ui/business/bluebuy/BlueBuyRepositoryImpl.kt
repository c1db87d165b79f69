/*
 * Connects a Bluetooth vending-machine SDK to the UI layer. It scans for machines and keeps the
 * found list and the single connected machine in Rx relays. It also turns SDK callbacks into
 * notification events. Each found machine gets this object as its connection and product callback,
 * and a machine whose ssid matches the scan filter is connected automatically. connect suspends
 * until the didConnect callback publishes that machine, and the disconnect and drop callbacks
 * reset all state.
 */
package at.privatra.sdk.ui.business.bluebuy

import at.privatra.sdk.bluetooth.BCBluetoothManager
import at.privatra.sdk.bluetooth.BCBluetoothManager.BCBluetoothManagerCallback
import at.privatra.sdk.bluetooth.BCVendingMachine
import at.privatra.sdk.bluetooth.BCVendingMachine.BCVendingMachineConnectionCallback
import at.privatra.sdk.bluetooth.BCVendingMachine.BCVendingMachineProductCallback
import at.privatra.sdk.bluetooth.BCVendingMachineProduct
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.models.BCUiBluetoothNotAvailableError
import at.privatra.sdk.ui.business.models.BCUiBluetoothPermissionError
import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.business.models.BCUiNoVendingMachineConnectedError
import at.privatra.sdk.ui.business.models.BCUiVendingMachineNotFoundError
import at.privatra.sdk.ui.business.models.map
import at.privatra.sdk.ui.business.models.toPaymentData
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.features.bluebuy.BCUiBluebuyViewEventOnError
import at.privatra.sdk.ui.features.bluebuy.BCUiBluebuyViewEventOnRequestPayment
import at.privatra.sdk.ui.features.bluebuy.BCUiBluebuyViewEventOnSuccess
import at.privatra.sdk.ui.utils.rx.Nullable
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("UNUSED_PARAMETER", "OVERRIDE_DEPRECATION", "DEPRECATION")
internal class BlueBuyRepositoryImpl(
    private val bluetoothManager: BCBluetoothManager,
    private val providerRepository: ProviderRepository,
    private val tokenManager: BCTokenManager,
    private val notificationRepository: NotificationRepository
) : BlueBuyRepository,
    BCBluetoothManagerCallback,
    BCVendingMachineConnectionCallback,
    BCVendingMachineProductCallback {

    /**
     * Set by startScanForVendingMachines and compared in didFindVendingMachine to choose the
     * machine to auto-connect; clearState resets it to null.
     */
    private var scanSsidFilter: String? = null

    /**
     * Starting with an empty list gives new subscribers an immediate empty emission and lets
     * callers copy the current value.
     */
    private val foundVendingMachines =
        BehaviorRelay.createDefault<List<BCVendingMachine>>(emptyList())
    override val onScanFinished = PublishRelay.create<Boolean>()

    /**
     * The machine is wrapped in Nullable so the relay can hold "no machine"; connect waits on this
     * relay for its machine to appear.
     */
    private val connectedMachine =
        BehaviorRelay.createDefault<Nullable<BCVendingMachine?>>(Nullable(null))
    override val connectedVendingMachine: Observable<Nullable<VendingMachine?>>
        get() = connectedMachine.map { Nullable(it.value?.toVendingMachine()) }

    init {
        // Registered at construction, so the scan callbacks below reach this object before any
        // scan can start.
        bluetoothManager.setCallback(this)
    }

    // session processing

    private fun clearState() {
        // Called when a new scan starts and after every disconnect or drop, so relay subscribers
        // see the reset.
        connectedMachine.accept(Nullable(null))
        foundVendingMachines.accept(emptyList())
        scanSsidFilter = null
    }

    // bluetooth permission handling

    override fun onBluetoothPermissionMissing(permissions: Array<String>) {
        notificationRepository.post(
            BCUiBluebuyViewEventOnError(BCUiBluetoothPermissionError.INSTANCE)
        )
    }

    // scanning

    override val vendingMachines: Observable<List<VendingMachine>>
        get() = foundVendingMachines.distinctUntilChanged()
            .map { machines -> machines.map { it.toVendingMachine() } }

    /**
     * The filter is set after clearState and before the scan starts, so a machine reported right
     * away is checked against the new filter, not the old one.
     */
    override suspend fun startScanForVendingMachines(ssidFilter: String) {
        if (!bluetoothManager.hardwareSupportsBluetooth()) {
            throw BCUiBluetoothNotAvailableError.INSTANCE
        }

        clearState()

        scanSsidFilter = ssidFilter

        bluetoothManager.startScanForVendingMachines()
    }

    override suspend fun stopScanForVendingMachines() {
        bluetoothManager.stopScanForVendingMachines()
    }

    /**
     * A null list keeps the machines already found, but it still ends the scan. Both null and an
     * empty list emit false on onScanFinished.
     */
    override fun didFinishScanForVendingMachines(list: List<BCVendingMachine>?, e: Exception?) {
        if (list != null) {
            list.forEach { machine -> machine.setCallbacks(this, this) }
            foundVendingMachines.accept(list)
        }

        onScanFinished.accept(list.isNullOrEmpty().not())
    }

    override fun didFindVendingMachine(vendingMachine: BCVendingMachine?) {
        vendingMachine?.let {
            val currentList = foundVendingMachines.value?.toMutableList() ?: mutableListOf()

            // Duplicates are skipped by equality, so a machine reported twice is neither
            // re-registered nor auto-connected a second time.
            if (!currentList.contains(vendingMachine)) {
                vendingMachine.setCallbacks(this, this)

                currentList.add(it)

                foundVendingMachines.accept(currentList)

                // This callback cannot suspend, so the auto-connect runs on GlobalScope. Failures
                // such as not found, no card provider or timeout are posted as error events
                // instead of thrown.
                if (vendingMachine.ssid == scanSsidFilter) {
                    GlobalScope.launch {
                        try {
                            connect(vendingMachine.toVendingMachine())
                        } catch (e: Exception) {
                            notificationRepository.post(
                                BCUiBluebuyViewEventOnError(e.map())
                            )
                        }
                    }
                }
            }
        }
    }

    // connection

    @Throws(BCUiError::class, TimeoutException::class)
    override suspend fun connect(vendingMachine: VendingMachine) {
        return withContext(Dispatchers.IO) {
            // The lookup compares each found machine's ssid with the id of the given
            // VendingMachine, so only machines from the current scan list can be connected.
            val bcVendingMachine =
                foundVendingMachines.value?.find { it.ssid == vendingMachine.id }
                    ?: throw BCUiVendingMachineNotFoundError.INSTANCE

            val barcode = providerRepository.cardProvider?.currentBarcode
                ?: throw Exception("Card provider not set!")

            bcVendingMachine.connect(barcode)

            // wait until the connection callback reports this machine as connected; blockingAwait
            // wraps the checked TimeoutException in a RuntimeException, so it is thrown unwrapped
            try {
                // The BehaviorRelay replays its current value, so an already connected matching
                // machine completes the wait at once. A connection to a different ssid never
                // satisfies the filter, and without a match the wait ends with a TimeoutException
                // after 30 seconds.
                connectedMachine
                    .filter { it.value?.ssid == bcVendingMachine.ssid }
                    .timeout(30, TimeUnit.SECONDS)
                    .take(1)
                    .ignoreElements()
                    .blockingAwait()
            } catch (e: RuntimeException) {
                throw e.cause as? TimeoutException ?: e
            }
        }
    }

    /**
     * On error the relay is left unchanged, so a pending connect for this machine keeps waiting
     * until its 30 second timeout.
     */
    override fun didConnect(machine: BCVendingMachine, e: Exception?) {
        if (e != null) {
            notificationRepository.post(
                BCUiBluebuyViewEventOnError(e.map())
            )
        } else {
            connectedMachine.accept(Nullable(machine))
        }
    }

    // payment

    override fun requestPayment(vendingMachine: BCVendingMachine, e: Exception?) {
        // Errors are mapped and posted as UI error events; no payment event is sent.
        if (e != null) {
            notificationRepository.post(
                BCUiBluebuyViewEventOnError(e.map())
            )
        } else {
            // confirmedAction reads the connected machine and barcode when the user confirms, not
            // when this callback runs, and throws if either is gone by then.
            notificationRepository.post(
                BCUiBluebuyViewEventOnRequestPayment(
                    vendingMachine.toPaymentData(
                        confirmedAction = {
                            val rawMachine = connectedMachine.value?.value
                                ?: throw BCUiNoVendingMachineConnectedError.INSTANCE

                            val barcode = providerRepository.cardProvider?.currentBarcode
                                ?: throw Exception("Card provider not set!")
                            val token = rawMachine.token

                            rawMachine.finalizePayment(token, barcode)
                        },
                        cancelledAction = { cancelPayment() }
                    )
                )
            )
        }
    }

    @Throws(BCUiError::class)
    override suspend fun didSelectProduct(product: BCVendingMachineProduct) {
        // Product selection needs a connected machine; with none, the UI error is thrown to the
        // caller.
        val machine = connectedMachine.value?.value
            ?: throw BCUiNoVendingMachineConnectedError.INSTANCE

        machine.didSelectProduct(product)
    }

    override fun cancelPayment() {
        // Cancel and disconnect run in that order off the caller's thread. Each reads the relay
        // again, so a step is skipped if the state was cleared in between.
        GlobalScope.launch(Dispatchers.IO) {
            connectedMachine.value?.value?.cancelPayment()

            connectedMachine.value?.value?.disconnect()
        }
    }

    /**
     * Errors are posted with the machine's payment data when a machine is given. State is then
     * cleared in every case, which empties the found list and the filter as well as the
     * connection.
     */
    override fun didDisconnect(machine: BCVendingMachine?, e: Exception?) {
        if (e != null) {
            notificationRepository.post(
                BCUiBluebuyViewEventOnError(
                    e.map(),
                    machine?.toPaymentData()
                ))
        }

        clearState()
    }

    override suspend fun disconnect() {
        // Does nothing when no machine is connected; the relay itself is reset later by the
        // didDisconnect callback.
        connectedMachine.value?.value?.disconnect()
    }

    // dispense

    override fun didDropProduct(machine: BCVendingMachine?, e: Exception?) {
        if (e != null) {
            notificationRepository.post(
                BCUiBluebuyViewEventOnError(
                    e.map(),
                    machine?.toPaymentData()
                )
            )
        } else {
            notificationRepository.post(
                BCUiBluebuyViewEventOnSuccess.INSTANCE
            )
        }

        // Both success and failure clear the state here. The stored machine reference is dropped
        // without this method calling disconnect on it.
        clearState()
    }
}
