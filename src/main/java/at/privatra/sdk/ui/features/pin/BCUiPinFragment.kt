/*
 * Abstract PIN fragment type whose factory forwards the change-PIN, biometrics and info-button
 * flags to the implementation, each defaulting to false.
 */
package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.features.base.BCUiBaseFragment

internal abstract class BCUiPinFragment : BCUiBaseFragment() {

    companion object {
        fun createInstance(
            changePin: Boolean = false,
            useBiometrics: Boolean = false,
            showPinInfoButton: Boolean = false
        ): BCUiPinFragment {
            return BCUiPinFragmentImpl.createInstance(changePin, useBiometrics, showPinInfoButton)
        }
    }
}
