/*
 * Navigation request that carries a BottomSheetModel as its only data.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

import at.privatra.sdk.ui.business.models.BottomSheetModel

internal class BottomSheetNavigationRequest(
    val model: BottomSheetModel
) : NavigationRequest()
