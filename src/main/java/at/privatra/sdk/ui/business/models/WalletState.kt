package at.privatra.sdk.ui.business.models

/**
 * generic model for each state the inapp-wallet can be in
 */
abstract class WalletState
