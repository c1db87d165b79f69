/*
 * Navigation request for going back; allowBackFromPin defaults to false.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

internal class BackNavigationRequest(
    val allowBackFromPin: Boolean = false
) : NavigationRequest()
