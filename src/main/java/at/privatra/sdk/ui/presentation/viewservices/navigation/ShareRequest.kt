/*
 * Requests the system share sheet for the given text content.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

internal class ShareRequest(val content: String) : NavigationRequest()
