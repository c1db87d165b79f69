package at.privatra.sdk.ui.business.pin

import androidx.fragment.app.FragmentActivity

import at.privatra.sdk.token.BCSdkState
import at.privatra.sdk.token.BCTokenException

import rc.n_2

internal interface PinRepository {
    val didReset: yb.c<n_2>
    val numberOfFailedUnlocks: yb.c<Int>
    val isLocked: yb.c<Boolean>
    val sdkState: BCSdkState
    var resetToken: ja.c<n_2>
    val useBiometrics: Boolean
    val isBiometricsAvailable: Boolean
    val numberOfMaxUnlockAttempts: Int
    val pinLength: Int

    fun updateLockState(): Boolean

    suspend fun setupPin(pin: ByteArray, useBiometrics: Boolean): Boolean

    suspend fun changePin(oldPin: ByteArray, newPin: ByteArray): Boolean

    /**
     * With the defaults, unlocking uses the PIN alone and leaves the failure count as it is.
     */
    suspend fun unlock(pin: ByteArray, useBiometrics: Boolean = false, resetFailures: Boolean = false): Boolean

    fun lock()

    /**
     * Declared so that Java callers see the checked BCTokenException.
     */
    @Throws(BCTokenException::class)
    suspend fun unlockWithBiometrics(activity: FragmentActivity): Boolean

    fun reset()

    suspend fun stopUnlockWithBiometrics(): n_2
}
