/*
 * Drives the barcode scan screen by turning decoded codes, button presses and camera permission
 * state into events posted to the notification repository. The view pushes presses into the public
 * relays. It observes onPause and onResume to stop and restart scanning. The init block subscribes
 * to each input once, and the subscriptions stay in disposables until onCleared. A new code posts
 * a scan event, requests a pause and posts a tracking event. Closing a bottom sheet or dialog
 * requests a resume. Permission state exists only once permissionService is assigned, and a false
 * value posts a camera permission error.
 */
package at.privatra.sdk.ui.features.scan

import at.privatra.sdk.ui.R
import com.google.android.material.button.MaterialButtonToggleGroup
import android.Manifest

import androidx.lifecycle.ViewModel

import at.privatra.sdk.ui.business.models.BCUiCameraPermissionError
import at.privatra.sdk.ui.business.notification.BCUiTrackingEventOnQrCodeScanned
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.bottomsheet.BottomSheetViewEventOnClose
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import at.privatra.sdk.ui.presentation.viewservices.dialog.EventDialogClosed
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionService
import at.privatra.sdk.ui.utils.rx.subscribeIO
import at.privatra.sdk.ui.utils.rx.subscribeMain

import io.reactivex.rxjava3.disposables.CompositeDisposable

import com.jakewharton.rxrelay3.PublishRelay
import com.jakewharton.rxrelay3.BehaviorRelay

class BCUiScanViewModel(
    private val notificationRepository: NotificationRepository,
    private val providerRepository: ProviderRepository,
    private val settingsRepository: SettingsRepository,
) : ViewModel() {

    /**
     * Any assignment, including null, pushes the current camera permission into the relay. Null
     * counts as not granted, so it triggers the permission error posted in init.
     */
    var permissionService: PermissionService? = null
        set(value) {
            field = value
            permissionsGrantedRelay.accept(value?.isPermissionGranted(Manifest.permission.CAMERA) ?: false)
        }

    val disposables = CompositeDisposable()
    /**
     * Created with no initial value, so it emits nothing until permissionService is first set. It
     * then keeps the latest value for permissionsGranted.
     */
    private val permissionsGrantedRelay = BehaviorRelay.create<Boolean>()
    val cancelPressed = PublishRelay.create<Unit>()
    val bluetoothPressed = PublishRelay.create<Unit>()
    /**
     * onPause and onResume are only emitted here, never subscribed. They are signals for whoever
     * hosts the scanner view.
     */
    val onPause = PublishRelay.create<Unit>()
    val onResume = PublishRelay.create<Unit>()

    /**
     * Reads false before any permissionService assignment, because the relay holds no value yet.
     */
    val permissionsGranted: Boolean
        get() = permissionsGrantedRelay.value ?: false

    val showBlueBuy: Boolean
        get() = settingsRepository.config.enableBlueBuy

    val scanCallback: BarcodeCallback = object : BarcodeCallback {

        // Remembers the last posted code, so a scanner that keeps decoding the same code posts
        // only once. It is never reset, so rescanning the same code later in this view model's
        // life is ignored too.
        private var lastText: String? = null

        override fun barcodeResult(result: BarcodeResult?) {
            if ((result?.text != null) && (result.text != lastText)) {
                lastText = result.text
                // lastText was just set from a non-null text, so the non-null assertion holds.
                notificationRepository.post(BCUiScanViewEventOnScan(lastText!!))
                // Scanning is paused after a hit. Only a bottom sheet or dialog close emits
                // onResume again.
                onPause.accept(Unit)
                // currentContractId is null when no card provider is set; the tracking event is
                // posted anyway.
                notificationRepository.post(
                    BCUiTrackingEventOnQrCodeScanned(
                        providerRepository.cardProvider?.currentContractId
                    )
                )
            }
        }

        override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {
            // not used
        }
    }

    init {
        disposables.add(
            permissionsGrantedRelay
                .hide()
                .subscribeMain {
                    // Only a denied or unknown permission is reported; true passes silently.
                    if (it == false) {
                        notificationRepository.post(BCUiScanViewEventOnError(BCUiCameraPermissionError.INSTANCE))
                    }
                }
        )

        disposables.add(
            cancelPressed
                .subscribeMain {
                    notificationRepository.post(BCUiScanViewEventOnClose.INSTANCE)
                }
        )

        disposables.add(
            bluetoothPressed
                .subscribeMain {
                    notificationRepository.post(BCUiScanViewEventOnBluetoothButton.INSTANCE)
                    // Posting happens before the pause, so observers of the Bluetooth event see it
                    // first.
                    onPause.accept(Unit)
                }
        )

        // Unlike the button subscriptions, the two resume sources use subscribeIO, not
        // subscribeMain.
        disposables.add(
            notificationRepository
                .bottomSheetViewEvent
                .subscribeIO {
                    if (it is BottomSheetViewEventOnClose) {
                        onResume.accept(Unit)
                    }
                }
        )

        disposables.add(
            notificationRepository
                .dialogEvent
                .subscribeIO {
                    if (it is EventDialogClosed) {
                        onResume.accept(Unit)
                    }
                }
        )
    }

    fun onBluetoothClicked() = bluetoothPressed.accept(Unit)

    fun onBackPressed() = cancelPressed.accept(Unit)

    /**
     * The flash toggle: a checked flash button turns the torch on, unchecking turns it off.
     */
    fun onFlashButtonCheckedChanged(
        group: MaterialButtonToggleGroup,
        checkedId: Int,
        isChecked: Boolean,
        torchOn: () -> Unit,
        torchOff: () -> Unit
    ) {
        // Any other change turns the torch off. For example, checkedId = flashButton with
        // isChecked = false calls torchOff, and so does a change on any other button.
        if (checkedId == R.id.flashButton && isChecked) torchOn() else torchOff()
    }

    override fun onCleared() {
        // Ends all five subscriptions; the relays still accept values but no longer post anything.
        disposables.dispose()
        super.onCleared()
    }
}
