/*
 * Contract for finding and paying at vending machines. A caller scans with an SSID filter and
 * observes the found and connected machines as Rx streams. It then connects, picks a product, and
 * either cancels or disconnects.
 */
package at.privatra.sdk.ui.business.bluebuy

import at.privatra.sdk.bluetooth.BCVendingMachineProduct
import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.utils.rx.Nullable

import com.jakewharton.rxrelay3.PublishRelay

import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeoutException

interface BlueBuyRepository {
    val vendingMachines: Observable<List<VendingMachine>>

    /**
     * The Nullable wrapper lets the stream signal that no machine is connected, since RxJava 3
     * streams cannot emit null.
     */
    val connectedVendingMachine: Observable<Nullable<VendingMachine?>>

    /**
     * Can fail with BCUiError or TimeoutException, and callers must handle both.
     */
    @Throws(BCUiError::class, TimeoutException::class)
    suspend fun connect(vendingMachine: VendingMachine)

    /**
     * Fails only with BCUiError, unlike connect.
     */
    @Throws(BCUiError::class)
    suspend fun didSelectProduct(product: BCVendingMachineProduct)

    fun cancelPayment()

    suspend fun disconnect()

    /**
     * A PublishRelay keeps no last value, so a subscriber only sees scan results reported after it
     * subscribes.
     */
    val onScanFinished: PublishRelay<Boolean>

    suspend fun startScanForVendingMachines(ssidFilter: String)

    suspend fun stopScanForVendingMachines()
}
