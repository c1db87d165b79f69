/*
 * Requests the PIN screen, with change-PIN and biometrics flags.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

internal class PinNavigationRequest(val changePin: Boolean = false, val useBiometrics: Boolean = false) : NavigationRequest()
