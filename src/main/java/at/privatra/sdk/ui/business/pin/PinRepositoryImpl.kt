package at.privatra.sdk.ui.business.pin

import androidx.fragment.app.FragmentActivity
import at.privatra.sdk.token.BCBiometricPromptInfo
import at.privatra.sdk.token.BCSdkState
import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenFingerprintException
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.features.bottomsheet.BottomSheetViewEventOnClose
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnScanClicked
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnCheckFailed
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnCheckSucceeded
import at.privatra.sdk.ui.features.webview.BCUiWebViewEventOnAllowResume
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserver
import at.privatra.sdk.ui.utils.coroutines.awaitCallback
import at.privatra.sdk.ui.utils.rx.subscribeIO
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.component.inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import timber.log.Timber

internal class PinRepositoryImpl(
    private val tokenManager: BCTokenManager,
    private val settingsRepository: SettingsRepository,
    private val userRepository: UserRepository,
    lifecycleObserver: LifecycleObserver,
    private val notificationRepository: NotificationRepository,
) : PinRepository, KoinComponent {

    /**
     * Stores the last number of failed unlocks provided from [BCTokenManager.getNumOfFailedUnlocks].
     */
    private val failedUnlocksSubject = BehaviorRelay.createDefault(0)

    /**
     * hide() keeps callers from casting back to the relay and pushing values.
     */
    override val numberOfFailedUnlocks: Observable<Int> = failedUnlocksSubject.hide()

    override var resetToken: PublishRelay<Unit> = PublishRelay.create()

    /**
     * Stores whether the wallet is locked. Updated by explicitly calling [updateLockState].
     */
    private val lockedSubject = BehaviorRelay.createDefault(!tokenManager.isUnlocked)

    /**
     * Publishes if the wallet is locked.
     *
     * @see [updateLockState]
     */
    override val isLocked: Observable<Boolean> = lockedSubject

    /**
     * Publishes a signal whenever the SDK is reset.
     */
    private val didResetSubject = PublishRelay.create<Unit>()

    override val didReset: PublishRelay<Unit> = didResetSubject

    /**
     * While true, returning to the foreground does not refresh the lock state.
     */
    private var resumeAllowed = false


    init {
        updateFailedUnlocks()

        // This runs on every foreground change, in either direction. While the web view allows
        // resuming, the lock state is not refreshed, so the wallet keeps its current state.
        lifecycleObserver.isForeground.hide().subscribeIO {
            updateFailedUnlocks()
            if (!resumeAllowed) {
                updateLockState()
            }
        }

        tokenManager.setResetCallback(object : BCTokenManager.BCTokenResetCallback {
            override fun onReset() {
                // Notify observers that the SDK was reset.
                didResetSubject.accept(Unit)

                // Update local state with real state.
                updateLockState()

                // Update local info about failed unlocks.
                updateFailedUnlocks()
            }

            override fun onError(e: BCTokenException) {}

            override fun onResetInvalidKeystore() {}
        })

        // The web view decides whether resuming is allowed; closing the bottom sheet revokes it.
        notificationRepository.webViewEvent.subscribeIO { event ->
            if (event is BCUiWebViewEventOnAllowResume) {
                // This stays in effect until the web view sends another event or the bottom sheet
                // is closed.
                resumeAllowed = event.isResumeAllowed
            }
        }

        notificationRepository.bottomSheetViewEvent.subscribeIO { event ->
            if (event is BottomSheetViewEventOnClose) {
                resumeAllowed = false
            }
        }

        // Clear the stored mini app id on background, lock or card scan.
        Observable.merge(
            // Reset mini app id when going into background
            lifecycleObserver.isForeground.hide().filter { isForeground -> !isForeground }.map { },
            // Reset mini app id when the wallet becomes locked
            isLocked.filter { locked -> locked }.map { },
            // Reset mini app id when a card scan is clicked
            notificationRepository.cardViewEvent.filter { it is BCUiCardViewEventOnScanClicked }.map { },
        )
            .subscribeIO {
                // Because isLocked starts with the current value, the id is also cleared once at
                // construction if the wallet is locked at that moment.
                settingsRepository.setMiniAppId(null)
            }
    }

    /**
     * Requests from the Privatra SDK the new number of failed unlocks, performed by user, and stores it locally.
     */
    private fun updateFailedUnlocks() {
        // The count is only read from the token manager once registered; in any other state it is
        // published as 0.
        if (sdkState == BCSdkState.SDK_REGISTERED) {
            failedUnlocksSubject.accept(tokenManager.numOfFailedUnlocks)
        } else {
            failedUnlocksSubject.accept(0)
        }
    }

    override fun lock() {
        tokenManager.lock()
        // Publishes the new state at once instead of waiting for the next foreground change.
        updateLockState()
    }

    /**
     * Performs setup with the PIN given by the user.
     *
     * @param pin   A PIN as bytes.
     * @param useBiometrics Whether biometrics should be used.
     * @return Result of the set up.
     */
    override suspend fun setupPin(pin: ByteArray, useBiometrics: Boolean): Boolean {
        // A missing host throws IllegalStateException before anything is stored or sent to the
        // token manager.
        val host = settingsRepository.config.sdkHost
            ?: error("Missing Privatra UI SDK config parameter 'sdkHost'. Please set config in BCUiSDK.initialize().")
        // Store the user's biometrics preference before the setup runs.
        userRepository.useBiometrics = useBiometrics

        val result = awaitCallback<Boolean> { continuation ->
            tokenManager.setupPin(
                pin,
                host,
                settingsRepository.config.hostAppUserId,
                useBiometrics,
                continuation,
            )
        }

        // Both refreshes run only when the setup returns; if awaitCallback throws, neither runs.
        updateFailedUnlocks()
        updateLockState()

        return result
    }

    override suspend fun stopUnlockWithBiometrics() {
        try {
            tokenManager.stopUnlockWithBiometric()
        } catch (e: BCTokenException) {
            // Errors while stopping are ignored.
        }
    }

    override suspend fun unlock(pin: ByteArray, useBiometrics: Boolean, ignoreUpdateLockState: Boolean): Boolean {
        var res = false
        // Locking first means the unlock always starts from a locked token, so a failed or
        // throwing attempt cannot leave an earlier unlock in place.
        tokenManager.lock()
        try {
            res = awaitCallback<Boolean> { continuation ->
                // Keep biometrics enabled if the caller requests it or the user's setting has it on.
                val userWantsToUseBiometricsOnLocalState = useBiometrics || userRepository.useBiometrics
                tokenManager.unlockWithPin(pin, userWantsToUseBiometricsOnLocalState, continuation)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        // This runs whether the attempt succeeded, failed or threw, so the failed-unlock count
        // always reflects the latest attempt.
        updateFailedUnlocks()

        // The caller may update the lock state itself.
        if (!ignoreUpdateLockState) {
            updateLockState()
        }
        return res
    }

    @Throws(BCTokenException::class)
    override suspend fun unlockWithBiometrics(fragmentActivity: FragmentActivity): Boolean =
        suspendCancellableCoroutine { continuation ->
            tokenManager.unlockWithBiometric(
                fragmentActivity,
                BCBiometricPromptInfo(
                    fragmentActivity.getString(R.string.bcui_pinview_dialog_biometrics_prompt_title),
                    "",
                    fragmentActivity.getString(R.string.bcui_pinview_dialog_biometrics_prompt_message),
                    fragmentActivity.getString(R.string.bcui_button_cancel),
                ),
                object : BCTokenManager.BCTokenFingerprintCallback {
                    override fun onUnlockResult(result: Boolean) {
                        // Each callback checks isActive so a result that arrives after
                        // cancellation, or after another callback already finished the coroutine,
                        // is dropped rather than resuming twice, which would throw.
                        if (continuation.isActive) {
                            // State is refreshed before resuming so the caller sees the new lock
                            // state and count as soon as it continues.
                            updateFailedUnlocks()
                            updateLockState()
                            continuation.resume(result)
                        }
                    }

                    override fun onAuthenticationError(fingerprintException: BCTokenFingerprintException) {
                        if (continuation.isActive) {
                            continuation.resumeWithException(fingerprintException)
                        }
                    }

                    override fun onUnlockError(tokenException: BCTokenException) {
                        if (continuation.isActive) {
                            continuation.resumeWithException(tokenException)
                        }
                    }

                    override fun onAuthenticationSucceeded() {
                        // Nothing to do
                    }

                    override fun onAuthenticationFailed(fingerprintException: BCTokenFingerprintException) {
                        // Nothing to do
                    }
                },
            )
        }

    /**
     * Refreshes the locked state from the token manager and returns it.
     */
    override fun updateLockState(): Boolean {
        // This both publishes and returns the state, so a caller that passed ignoreUpdateLockState
        // to unlock can apply it later.
        val isLocked = !tokenManager.isUnlocked
        lockedSubject.accept(isLocked)
        return isLocked
    }

    /**
     * Neither the lock state nor the failed-unlock count is refreshed here.
     */
    override suspend fun changePin(oldPin: ByteArray, newPin: ByteArray): Boolean = awaitCallback<Boolean> { continuation ->
        tokenManager.changePin(oldPin, newPin, userRepository.useBiometrics, continuation)
    }

    override val numberOfMaxUnlockAttempts: Int get() = tokenManager.numOfMaxUnlockAttempts

    override val pinLength: Int get() = tokenManager.pinLength

    override val sdkState: BCSdkState get() = tokenManager.state

    override val useBiometrics: Boolean get() {
        // All three must hold: the user setting, the token manager's active flag and device
        // availability.
        return userRepository.useBiometrics && tokenManager.isFingerprintActive && tokenManager.isFingerprintAvailable
    }

    override val isBiometricsAvailable: Boolean get() {
        return tokenManager.isFingerprintAvailable
    }

    override fun verifyPin(reason: String) {
        val activity = inject<ProviderRepository>().value.contextProvider?.activity
            ?: return notificationRepository.post(BCUiPinViewEventOnCheckFailed())
        tokenManager.unlockWithBiometric(
            activity,
            BCBiometricPromptInfo(reason, "", "", activity.getString(R.string.bcui_button_cancel)),
            object : BCTokenManager.BCTokenFingerprintCallback {
                override fun onUnlockResult(result: Boolean) {
                    if (result) userRepository.useBiometrics = true
                    notificationRepository.post(if (result) BCUiPinViewEventOnCheckSucceeded() else BCUiPinViewEventOnCheckFailed())
                }

                override fun onUnlockError(tokenException: BCTokenException) =
                    notificationRepository.post(BCUiPinViewEventOnCheckFailed())

                override fun onAuthenticationError(fingerprintException: BCTokenFingerprintException) =
                    notificationRepository.post(BCUiPinViewEventOnCheckFailed())

                override fun onAuthenticationSucceeded() = Unit

                override fun onAuthenticationFailed(fingerprintException: BCTokenFingerprintException) = Unit
            }
        )
    }

    override fun reset() {
        tokenManager.reset()
    }
}
