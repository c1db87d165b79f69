/*
 * Holds the texts for a card info page and forwards the button's click to its action.
 */
package at.privatra.sdk.ui.features.card.cardinfo

/**
 * Content of [CardInfoView]: a message and one button, whose click runs [action].
 */
class CardInfoViewModel(
    val message: String,
    val button: String,
    private val action: () -> Unit
) {
    fun onButtonClicked() = action()
}
