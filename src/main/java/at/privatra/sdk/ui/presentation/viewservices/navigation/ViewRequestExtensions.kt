package at.privatra.sdk.ui.presentation.viewservices.navigation

import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl

/** Ends the flow shown in the current bottom sheet (the BlueBuy flow runs in one). */
internal fun ViewRequestImpl<NavigationRequest>.finish() = raise(DismissBottomSheet.INSTANCE)
