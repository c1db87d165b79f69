package at.privatra.sdk.ui.business.models

/**
 * Sealed, so `when` over card states can list every subclass.
 */
sealed class CardState
