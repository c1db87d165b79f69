/*
 * Callbacks an SDK web view sends to its host screen; only onError has a default, an empty body,
 * so implementers may omit it.
 */
package at.privatra.sdk.ui.features.common.webview

import at.privatra.sdk.ui.business.models.BCUiError

/** What a web view of the SDK reports to its screen. */
interface CommonWebViewCallback {
    fun onTitleUpdated(title: String)
    fun loadExternalBrowser(url: String)
    fun loadPhone(url: String)
    fun loadMailto(url: String)
    fun onClose()
    fun onError(errorType: BCUiError) {}
}
