/*
 * Declares the user's sound, vibration, PIN-handling and biometrics settings as mutable
 * properties, plus one read-only PIN-verification flag.
 */
package at.privatra.sdk.ui.business.user

import at.privatra.sdk.ui.business.notification.BCUiPinHandlingMode

/** The user's stored preferences. */
interface UserRepository {
    var canPlaySound: Boolean
    var canVibrate: Boolean
    var pinHandlingMode: BCUiPinHandlingMode
    var useBiometrics: Boolean
    /** Whether the SDK verifies the PIN itself (true only in DEFAULT mode). */
    val pinVerificationEnabled: Boolean
}
