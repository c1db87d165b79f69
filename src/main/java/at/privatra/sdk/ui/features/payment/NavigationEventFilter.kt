/*
 * Predicate that keeps only navigation events meant for the payment view; its shared instance
 * filters the stream before the view model casts and forwards them.
 */
package at.privatra.sdk.ui.features.payment

import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationEvent
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationEventForPaymentView

class NavigationEventFilter private constructor() : (NavigationEvent) -> Boolean {
    override fun invoke(event: NavigationEvent): Boolean {
        return event is NavigationEventForPaymentView
    }

    companion object {
        val instance = NavigationEventFilter()
    }

}
