package at.privatra.sdk.ui.presentation.viewservices.onboarding

import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest

/** Starts the ways a user adds a card: the onboarding web page, the scanners and the tutorial. */
interface OnboardingService {
    /** Opens the onboarding page (after the host's custom onboarding interceptor, if any). */
    fun start()

    /** Opens the QR code scanner. */
    fun startCameraScanner()

    /** Opens the BlueBuy flow for the machine [ssid] (null: choose one); [onClose] runs when it closes. */
    fun startBleScanner(ssid: String?, onClose: () -> Unit?)

    /** Shows the server's tutorial, the first view of a user without cards. */
    suspend fun toFirstView(navigationRequest: ViewRequestImpl<NavigationRequest>)
}
