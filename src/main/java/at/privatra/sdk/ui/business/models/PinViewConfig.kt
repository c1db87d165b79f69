/*
 * Pin entry settings: pin length, biometrics option and maximum unlock attempts.
 */
package at.privatra.sdk.ui.business.models

data class PinViewConfig(
    val pinLength: PinLength,
    val useBiometrics: Boolean,
    val numberOfMaxUnlockAttempts: Int
)
