/*
 * Configures a WebView for hosted pages with JavaScript, DOM storage, multiple windows,
 * geolocation and cookies, a cache mode chosen from network state, and forced dark rendering that
 * follows the app theme. It wires a CommonWebChromeClient and a CommonWebViewClient, passes them
 * lambdas back into this view, and keeps both in step with callback. The view starts invisible and
 * is shown by the client through a delayed visibility change. History clearing is gated by a flag
 * that only load() sets, so only a page loaded through load() wipes the back stack, and only once.
 */
package at.privatra.sdk.ui.features.common.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import at.privatra.sdk.core.network.BCNetworkUtil
import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.presentation.extensions.isDarkMode

@SuppressLint("RestrictedApi")
internal open class CommonWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = DEFAULT_STYLE_ATTR) :
    WebView(context, attrs, defStyleAttr) {

    open var callback: CommonWebViewCallback? = null
        set(value) {
            field = value
            // Both clients read callback themselves, so each new value must reach them.
            chromeClient.callback = callback
            commonWebViewClient.callback = callback
        }

    open var onInitialPageLoaded: (() -> Unit)? = null
    private val chromeClient: CommonWebChromeClient
    private var clearHistoryAllowed = false
    open val isInitialPageLoaded: Boolean
        get() = commonWebViewClient.isInitialPageLoaded.get()

    private val commonWebViewClient: CommonWebViewClient

    init {
        chromeClient = CommonWebChromeClient(
            loadUrl = { load(it) },
        )

        // The client's visibility changes are applied 400 ms later, posted on this view.
        commonWebViewClient = CommonWebViewClient(
            context = context,
            clearHistory = { clearHistory() },
            loadUrl = { loadUrl(it) },
            onFirstPageLoaded = { onInitialPageLoaded?.invoke() },
            goBack = { goBack() },
            setVisibility = { newVisibility ->
                this.postDelayed({ visibility = newVisibility }, 400)
            },
            onTitleReceived = { callback?.onTitleUpdated(it ?: "") },
        )

        // Stays hidden until the client posts a visibility change.
        this.visibility = View.INVISIBLE
        try {
            // Remote content debugging is turned on only in the staging environment; a
            // BCTokenException from the token manager leaves it off.
            if (BCTokenManager.Instance.get().environment == BCTokenManager.Environment.STAGING) {
                setWebContentsDebuggingEnabled(true)
            }
        } catch (e: BCTokenException) {
            /* do nothing */
        }
        CookieManager.getInstance().setAcceptCookie(true)
        settings.javaScriptEnabled = true
        settings.setSupportMultipleWindows(true)
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setGeolocationEnabled(true)

        // When offline or on a poor connection, cached content is used before the network.
        if (!BCNetworkUtil.isNetworkConnected(this.context) || BCNetworkUtil.isBadNetwork(this.context)) {
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        } else {
            settings.cacheMode = WebSettings.LOAD_DEFAULT
        }

        webChromeClient = chromeClient
        webViewClient = commonWebViewClient

        // Returning false leaves the event to the WebView's normal touch handling after focus is
        // taken.
        this.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> if (!view.hasFocus()) view.requestFocus()
            }
            false
        }

        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            if (context.isDarkMode()) {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
            } else {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF)
            }
        }

        // Under dark mode, darkening is left to the page's own dark theme where supported.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY) && context.isDarkMode()) {
            WebSettingsCompat.setForceDarkStrategy(settings, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY)
        }
    }

    fun load(url: String) {
        // The URL loads 200 ms later through the view's message queue, not during this call. Once
        // it has loaded, the client's clearHistory drops the pages before it.
        this.postDelayed({
            clearHistoryAllowed = true
            loadUrl(url)
        }, 200)
    }

    /**
     * Returns false when there is no history, so the caller can handle back itself.
     */
    fun navigateBack(): Boolean {
        return if (canGoBack()) {
            goBack()
            true
        } else {
            false
        }
    }

    fun setUserAgent(userAgent: String) {
        settings.userAgentString = userAgent
    }

    override fun clearHistory() {
        // Calls not preceded by load() are ignored, and the flag is reset so that one load clears
        // history only once.
        if (clearHistoryAllowed) {
            clearHistoryAllowed = false
            super.clearHistory()
        }
    }

    companion object {
        private const val DEFAULT_STYLE_ATTR = 0
    }
}
