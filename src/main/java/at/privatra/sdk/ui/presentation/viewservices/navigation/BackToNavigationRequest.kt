/*
 * Navigation request for going back to a destination identified by name.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

internal class BackToNavigationRequest(
    val name: String
) : NavigationRequest()
