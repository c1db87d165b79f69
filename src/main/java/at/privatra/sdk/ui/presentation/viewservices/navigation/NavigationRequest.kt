/*
 * Empty abstract base class; requests extend it so NavigationEventForPaymentView can carry them.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

abstract class NavigationRequest
