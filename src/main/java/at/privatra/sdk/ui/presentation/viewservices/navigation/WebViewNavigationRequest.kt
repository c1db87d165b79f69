/*
 * A NavigationRequest subtype carrying only a URL string, which is not checked here.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

class WebViewNavigationRequest(val url: String) : NavigationRequest()
