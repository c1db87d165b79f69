package at.privatra.sdk.ui.business.models

/**
 * Show the Default main screen of the SDK.
 */
data class CardStateDefault(
    val noMoreCards: Boolean,
    val isLoading: Boolean
) : CardState()
