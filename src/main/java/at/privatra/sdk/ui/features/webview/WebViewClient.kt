/*
 * Routes each URL the WebView is about to load through a rule installed at construction.
 * App-specific schemes become callbacks, plain http is reported as an error, and most other
 * addresses open in an external browser. The lambda's Boolean result goes back to
 * CommonWebViewClient, which holds callback and customUrlLoading.
 */
package at.privatra.sdk.ui.features.webview

import android.content.Context
import android.net.Uri

import at.privatra.sdk.ui.business.models.BCUiHttpError
import at.privatra.sdk.ui.features.common.webview.CommonWebViewClient

internal class WebViewClient(
    context: Context,
    clearHistory: () -> Unit,
    loadUrl: (String) -> Unit,
    goBack: () -> Unit,
    setVisibility: (Int) -> Unit,
    onTitleUpdated: (String?) -> Unit
) : CommonWebViewClient(
    context,
    clearHistory,
    loadUrl,
    null,
    goBack,
    setVisibility,
    onTitleUpdated
) {

    /**
     * The two external prefixes never overlap: after "externalbrowser" one continues with ":" and
     * the other with "-".
     */
    companion object {
        const val PRIVATRA_CLOSE_PREFIX = "privatra://"
        const val PRIVATRA_EXTERNAL_PREFIX = "externalbrowser://"
        const val PRIVATRA_EXTERNAL_ALLOW_RESUME_PREFIX = "externalbrowser-allow-resume://"
    }

    init {
        customUrlLoading = { url ->
            var allowLoading = true
            if (url.startsWith(PRIVATRA_CLOSE_PREFIX)) {
                callback?.onClose()
            } else if (url.startsWith(PRIVATRA_EXTERNAL_ALLOW_RESUME_PREFIX)) {
                (callback as? WebViewCallback)?.onAllowResume(true)
                callback?.loadExternalBrowser("https://" + url.substring(PRIVATRA_EXTERNAL_ALLOW_RESUME_PREFIX.length))
            } else if (url.startsWith(PRIVATRA_EXTERNAL_PREFIX)) {
                (callback as? WebViewCallback)?.onAllowResume(false)
                callback?.loadExternalBrowser("https://" + url.substring(PRIVATRA_EXTERNAL_PREFIX.length))
            } else if (url.startsWith("https://") && !Uri.parse(url).host?.contains("play.google.com", false)!!) {
                allowLoading = false
            } else if (url.startsWith("http://") && !Uri.parse(url).host?.contains("play.google.com", false)!!) {
                callback?.onError(BCUiHttpError.INSTANCE)
            } else {
                // Reached by http Play Store links and by any other scheme. All of them open
                // externally and return true.
                callback?.loadExternalBrowser(url)
            }

            allowLoading
        }
    }
}
