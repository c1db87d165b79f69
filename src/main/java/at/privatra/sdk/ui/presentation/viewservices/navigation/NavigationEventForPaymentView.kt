/*
 * Wraps a NavigationRequest in an INTERNAL-type NavigationEvent that keeps the NavigationEvent
 * action name.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

import at.privatra.sdk.ui.business.notification.BCUiEventType

internal class NavigationEventForPaymentView(
    val navigationRequest: NavigationRequest
): NavigationEvent(BCUiEventType.INTERNAL)
