/*
 * Decides which URLs the Vas web view handles itself, returning true for them. External-prefix
 * URLs and Play Store links are sent to the callback's external browser, plain http URLs are
 * swallowed, and every other URL returns false.
 */
package at.privatra.sdk.ui.features.vas

import android.content.Context
import android.net.Uri

import at.privatra.sdk.ui.features.common.webview.CommonWebViewClient
import at.privatra.sdk.ui.features.webview.WebViewClient.Companion.PRIVATRA_EXTERNAL_PREFIX

internal class VasWebViewClient: CommonWebViewClient {
    constructor(
        context: Context,
        clearHistory: () -> Unit,
        loadUrl: (String) -> Unit,
        onInitialPageLoaded: (() -> Unit)?,
        goBack: () -> Unit,
        setVisibility: (Int) -> Unit
    ):
        super(context, clearHistory, loadUrl, onInitialPageLoaded, goBack, setVisibility) {

        customUrlLoading = { url ->
            when {
                url.startsWith(PRIVATRA_EXTERNAL_PREFIX) -> {
                    callback?.loadExternalBrowser("https://" + url.substring(PRIVATRA_EXTERNAL_PREFIX.length))
                    true
                }
                // open all play store urls in external browser instead of
                // google play store
                url.startsWith("https://") && Uri.parse(url).host.equals("play.google.com", ignoreCase = false) -> {
                    callback?.loadExternalBrowser(url)
                    true
                }
                url.startsWith("http://") -> {
                    // we don't support loading of insecure http content
                    true
                }
                else -> {
                    false
                }
            }
        }
    }
}
