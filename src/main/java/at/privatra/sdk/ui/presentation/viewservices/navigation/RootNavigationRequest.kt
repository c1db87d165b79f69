/*
 * Requests a pop to the first back-stack entry, optionally including it.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

internal class RootNavigationRequest(val popInclusive: Boolean = false) : NavigationRequest()
