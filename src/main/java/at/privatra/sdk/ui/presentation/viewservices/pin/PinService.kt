/*
 * Entry points that start the PIN flow at three depths, from welcome, legal or PIN page. Each
 * takes the navigation request plus the changePin and useBiometrics flags, both false unless
 * given.
 */
package at.privatra.sdk.ui.presentation.viewservices.pin

import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest

/** Decides which of welcome, legal and PIN page comes first. */
interface PinService {
    fun toFirstView(navigationRequest: ViewRequestImpl<NavigationRequest>, changePin: Boolean = false, useBiometrics: Boolean = false)
    fun toLegalOrPinView(navigationRequest: ViewRequestImpl<NavigationRequest>, changePin: Boolean = false, useBiometrics: Boolean = false)
    fun toPinView(navigationRequest: ViewRequestImpl<NavigationRequest>, changePin: Boolean = false, useBiometrics: Boolean = false)
}
