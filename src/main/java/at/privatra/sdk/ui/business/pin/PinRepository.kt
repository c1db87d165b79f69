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

    suspend fun setupPin(pin: ByteArray, useBiometrics: Boolean): Boolean

    suspend fun changePin(oldPin: ByteArray, newPin: ByteArray): Boolean

    /**
     * With the defaults, biometrics stay as the user set them, and the lock state is refreshed
     * after the attempt.
     */
    suspend fun unlock(pin: ByteArray, useBiometrics: Boolean = false, ignoreUpdateLockState: Boolean = false): Boolean

    fun lock()

    /**
     * Asks the user for the biometric check described by [reason]; a pass turns biometrics on.
     * The result is posted as BCUiPinViewEventOnCheckSucceeded or BCUiPinViewEventOnCheckFailed.
     */
    fun verifyPin(reason: String)

    /**
     * Declared so that Java callers see the checked BCTokenException.
     */
    @Throws(BCTokenException::class)
    suspend fun unlockWithBiometrics(fragmentActivity: FragmentActivity): Boolean

    fun reset()

    suspend fun stopUnlockWithBiometrics()
}
