/*
 * Wraps a BCUiError reported by the web view into a webView event posted with type ALL.
 */
package at.privatra.sdk.ui.features.webview

import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.business.notification.BCUiEventType

class BCUiWebViewEventOnError(val errorType: BCUiError) : BCUiWebViewEvent(BCUiEventType.ALL)
