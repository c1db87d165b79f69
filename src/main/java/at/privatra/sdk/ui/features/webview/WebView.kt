package at.privatra.sdk.ui.features.webview

import android.content.Context
import android.util.AttributeSet

import at.privatra.sdk.ui.features.common.webview.CommonWebView
import at.privatra.sdk.ui.features.common.webview.CommonWebViewCallback

/**
 * The webView is responsible for setting up the [CommonWebView] with the specific [WebViewClient]
 * and the [WebViewJSBridge] + the web view callback
 */
internal class WebView : CommonWebView {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        jsBridge = WebViewJSBridge { clearHistory() }

        webViewClient = WebViewClient(
            context,
            clearHistory = { clearHistory() },
            loadUrl = { loadUrl(it) },
            goBack = { goBack() },
            setVisibility = { visibilityTarget -> post { visibility = visibilityTarget } },
            onTitleUpdated = { title: String? ->
                callback?.onTitleUpdated(
                    title ?: "" // if no title is set, make sure to set the empty string
                )
            }
        )
        // The bridge is exposed to page scripts as the global object "privatra".
        addJavascriptInterface(jsBridge, "privatra")
        setWebViewClient(webViewClient)
    }

    private val jsBridge: WebViewJSBridge
    private val webViewClient: WebViewClient

    override var callback: CommonWebViewCallback?
        get() = super.callback
        set(value) {
            super.callback = value
            // The same callback goes to the base view, the client and the bridge. The bridge gets
            // null unless the callback is a WebViewCallback.
            webViewClient.callback = value
            jsBridge.callback = value as? WebViewCallback
        }
}
