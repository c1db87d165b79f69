package at.privatra.sdk.ui.presentation.viewservices.message

/**
 * This is sealed, so the when in executeMessageRequest stays exhaustive over its subclasses.
 */
internal sealed class MessageRequest
