package at.privatra.sdk.ui.business.models

/**
 * State that the inapp-wallet is locked
 */
data class WalletStateLocked(val cardId: String? = null, val cancellable: Boolean = false) : WalletState()
