/*
 * Event carrying a BCUiError, created with event type BCUiEventType.ALL.
 */
package at.privatra.sdk.ui.features.vas

import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.business.notification.BCUiEventType

class BCUiVasWebViewEventOnError(val errorType: BCUiError) : BCUiVasWebViewEvent(BCUiEventType.ALL)
