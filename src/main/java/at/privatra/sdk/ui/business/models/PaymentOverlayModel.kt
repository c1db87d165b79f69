package at.privatra.sdk.ui.business.models

/**
 * Generic Model for PaymentOverlays
 */
abstract class PaymentOverlayModel
