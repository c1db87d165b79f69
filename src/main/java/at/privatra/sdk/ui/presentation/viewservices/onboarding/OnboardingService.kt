package at.privatra.sdk.ui.presentation.viewservices.onboarding

import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest

/** Starts the ways a user adds a card: the onboarding web page, the scanners and the tutorial. */
interface OnboardingService {
    /** Opens the onboarding page (after the host's custom onboarding interceptor, if any). */
    fun start()

    /** Opens the QR code scanner. */
    fun startCameraScanner()

    /** Opens the BlueBuy flow for the machine [ssid] (null: the user chooses one). */
    fun startBleScanner(ssid: String?)

    /** Goes on to the wallet (the payment view) once the tutorial is left. */
    suspend fun toFirstView(navigationRequest: ViewRequestImpl<NavigationRequest>)
}
