/*
 * Scan view event of type ALL carrying the BCUiError that occurred.
 */
package at.privatra.sdk.ui.features.scan

import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.business.notification.BCUiEventType

internal class BCUiScanViewEventOnError(val errorType: BCUiError) : BCUiScanViewEvent(BCUiEventType.ALL)
