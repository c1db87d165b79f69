/*
 * Wraps the CardState that a card cell is drawn from.
 */
package at.privatra.sdk.ui.business.models

data class CardCellModel(
    val state: CardState
)
