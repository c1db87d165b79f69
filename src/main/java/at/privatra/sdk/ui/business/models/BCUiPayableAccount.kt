/*
 * Converts a BCCard into the account the UI offers for payment, and that account into a chooser
 * row made of its name and logo.
 */
package at.privatra.sdk.ui.business.models

import at.privatra.sdk.token.BCCard

/** A card the user can pay with. */
data class BCUiPayableAccount(
    val cardId: String,
    val name: String,
    val logoUrl: String?,
    val contractId: String?,
    private val blueBuy: Boolean
) {
    /** Whether the account can pay at BlueBuy vending machines. */
    fun isBluebuy(): Boolean = blueBuy
}

/**
 * The card's displayName is used when present; name is used only when displayName is null.
 */
fun BCCard.toPayableAccount(): BCUiPayableAccount =
    BCUiPayableAccount(id, displayName ?: name, logoUrl, contractId, isBlueBuy)

fun BCUiPayableAccount.toGenericChooserModel(): GenericChooserModel = GenericChooserModel(name, logoUrl)
