package at.privatra.sdk.ui.presentation.viewservices.navigation

import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl

/**
 * Ends the flow shown in a bottom sheet (the BlueBuy flow runs in one). The BlueBuy fragment is its own navigation
 * handler, so the sheet above it is found by walking up the parents (DismissBottomSheets), not by DismissBottomSheet.
 */
internal fun ViewRequestImpl<NavigationRequest>.finish() = raise(DismissBottomSheets.INSTANCE)
