/*
 * Asks the navigation service to open the dialer with a URL.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

internal class PhoneRequest(val url: String) : NavigationRequest()
