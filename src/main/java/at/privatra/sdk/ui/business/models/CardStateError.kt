package at.privatra.sdk.ui.business.models

/**
 * Show the SDK screen that lets the user know that an error occurred.
 */
data class CardStateError(
    val error: Throwable
) : CardState()
