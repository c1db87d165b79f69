package at.privatra.sdk.ui.business.pin

import androidx.fragment.app.FragmentActivity

import at.privatra.sdk.token.BCSdkState
import at.privatra.sdk.token.BCTokenException

import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable

internal interface PinRepository {
    val didReset: Observable<Unit>
    val numberOfFailedUnlocks: Observable<Int>
    val isLocked: Observable<Boolean>
    val sdkState: BCSdkState
    var resetToken: PublishRelay<Unit>
    val useBiometrics: Boolean
    val isBiometricsAvailable: Boolean
    val numberOfMaxUnlockAttempts: Int
    val pinLength: Int

    fun updateLockState(): Boolean

    suspend fun setup(pin: ByteArray, useBiometrics: Boolean): Boolean

    suspend fun changePin(oldPin: ByteArray, newPin: ByteArray): Boolean

    /**
     * With the defaults, unlocking uses the PIN alone and publishes the new lock state.
     */
    suspend fun unlock(pin: ByteArray, ignoreUpdateLockState: Boolean = false, useBiometricsOverride: Boolean = false): Boolean

    /**
     * Reason of the PIN check asked for by [verifyPin]; null while none is pending.
     */
    var pinCheckReason: String?

    /**
     * Asks the open PIN view to check the PIN for [reason]; it answers with
     * BCUiPinViewEventOnCheckSucceeded or BCUiPinViewEventOnCheckFailed.
     */
    fun verifyPin(reason: String)

    fun lock()

    /**
     * Declared so that Java callers see the checked BCTokenException.
     */
    @Throws(BCTokenException::class)
    suspend fun unlockWithBiometrics(activity: FragmentActivity): Boolean

    fun reset()

    suspend fun stopUnlockWithBiometrics(): Unit
}
