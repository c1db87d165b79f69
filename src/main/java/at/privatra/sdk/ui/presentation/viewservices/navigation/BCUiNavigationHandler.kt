package at.privatra.sdk.ui.presentation.viewservices.navigation

import at.privatra.sdk.ui.features.base.BCUiBaseFragment

/**
 * This fragment serves as an abstract base class for all navigation-related container fragments.
 */
abstract class BCUiNavigationHandler : BCUiBaseFragment() {

    enum class Mode {
        CONTAINER,
        OVERLAY
    }

    /**
     * Defaults to CONTAINER. Subclasses may override it because the property is open.
     */
    open var mode: Mode = Mode.CONTAINER
}
