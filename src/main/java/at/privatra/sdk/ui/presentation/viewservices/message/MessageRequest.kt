package at.privatra.sdk.ui.presentation.viewservices.message

/**
 * Base of the message requests; DismissRequest is a Java class, so it is abstract, not sealed.
 */
internal abstract class MessageRequest
