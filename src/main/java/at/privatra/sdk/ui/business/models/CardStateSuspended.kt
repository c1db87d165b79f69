package at.privatra.sdk.ui.business.models

/**
 * Show the SDK screen that informs the user that the device is suspended.
 */
data class CardStateSuspended(
    val detailsUrl: String
) : CardState()
