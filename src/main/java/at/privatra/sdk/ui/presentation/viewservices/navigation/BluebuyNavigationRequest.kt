/*
 * Navigation request with a title; vendingMachineSsid is optional and defaults to null.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

internal class BluebuyNavigationRequest(
    val title: String,
    val vendingMachineSsid: String? = null,
) : NavigationRequest()
