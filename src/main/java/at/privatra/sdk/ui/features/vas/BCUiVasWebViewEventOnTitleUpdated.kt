/*
 * Event carrying an updated title under the base class's action name.
 */
package at.privatra.sdk.ui.features.vas

import at.privatra.sdk.ui.business.notification.BCUiEventType

class BCUiVasWebViewEventOnTitleUpdated(val title: String) : BCUiVasWebViewEvent(BCUiEventType.ALL)
