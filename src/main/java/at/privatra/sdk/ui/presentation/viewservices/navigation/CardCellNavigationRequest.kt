/*
 * Navigation request holding only the id of a card, as a string.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

internal class CardCellNavigationRequest(
    val cardId: String
) : NavigationRequest()
