package at.privatra.sdk.ui.presentation.viewservices.navigation

/**
 * For opening new email intents with the given url.
 */
internal class MailtoRequest(
    val url: String
) : NavigationRequest()
