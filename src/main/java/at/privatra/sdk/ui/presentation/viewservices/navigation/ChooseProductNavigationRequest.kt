/*
 * Navigation request that carries a single VendingMachine as its only data.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

import at.privatra.sdk.ui.business.bluebuy.VendingMachine

internal class ChooseProductNavigationRequest(
    val machine: VendingMachine
) : NavigationRequest()
