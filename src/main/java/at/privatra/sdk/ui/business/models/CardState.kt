package at.privatra.sdk.ui.business.models

/**
 * Base of the card states; some subclasses are Java classes, so it is abstract, not sealed.
 */
abstract class CardState
