package at.privatra.sdk.ui.presentation.viewservices.navigation

/**
 * For opening a new web page in an external browser.
 */
internal class ExternalBrowserRequest(
    val url: String
) : NavigationRequest()
