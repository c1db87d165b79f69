/*
 * Counts a card menu as empty when neither its wallet section nor any card section holds items.
 */
package at.privatra.sdk.ui.presentation.extensions

import at.privatra.sdk.token.BCCardMenu

fun BCCardMenu.isNullOrEmpty(): Boolean =
    walletSection?.items.isNullOrEmpty() && (cardSection?.map { it.items.isNullOrEmpty() }?.contains(false) ?: false).not()
