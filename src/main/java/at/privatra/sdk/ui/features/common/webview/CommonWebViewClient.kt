/*
 * Steers a WebView's page loads: mailto, tel and https PDF links are diverted, failures are
 * reported to the callback, and the view is shown only when a page finishes cleanly. Error
 * callbacks mark the page failed and replace pageLatch, counting it down once done; onPageFinished
 * awaits that latch before checking the flag. onPageStarted resets flag and latch for each load,
 * unless a main-frame 404 asked it to skip one, so that error lasts until the matching
 * onPageFinished.
 */
package at.privatra.sdk.ui.features.common.webview

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import at.privatra.sdk.core.network.BCNetworkUtil
import at.privatra.sdk.ui.business.models.BCUiNetworkError
import at.privatra.sdk.ui.features.webview.WebViewCallback
import at.privatra.sdk.ui.injection.KoinComponent
import java.net.HttpURLConnection
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

internal open class CommonWebViewClient(
    private val context: Context,
    private val clearHistory: () -> Unit,
    private val loadUrl: (String) -> Unit,
    private val onFirstPageLoaded: (() -> Unit)? = null,
    private val goBack: () -> Unit,
    private val setVisibility: (Int) -> Unit,
    private val onTitleReceived: ((String?) -> Unit)? = null
) : WebViewClient(), KoinComponent {
    /**
     * Flips to true once, on the first page that finishes without error, so onFirstPageLoaded
     * fires a single time for this client.
     */
    var isInitialPageLoaded = AtomicBoolean(false)

    var customUrlLoading: ((url: String) -> Boolean)? = null
    var callback: CommonWebViewCallback? = null

    /**
     * Set by a main-frame 404 so that the next onPageStarted leaves pageErrored and the latch
     * untouched.
     */
    private var skipNextPageStart = false
    private var pageErrored = false
    private var pageLatch = CountDownLatch(0)

    /**
     * Marks the current page as failed so onPageFinished won't show it; a 404 or host lookup
     * failure also reports a network error, an unsupported scheme steps back after 100 ms on the
     * main thread, and any other code, null included, only sets the flag.
     */
    fun handleErrorCode(errorCode: Int?) {
        pageErrored = true
        when (errorCode) {
            HttpURLConnection.HTTP_NOT_FOUND, ERROR_HOST_LOOKUP -> callback?.onError(BCUiNetworkError.INSTANCE)

            ERROR_UNSUPPORTED_SCHEME -> {
                Handler(Looper.getMainLooper()).postDelayed({ goBack() }, 100)
            }
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        val viewUrl = view?.url?.split("\\?")?.get(0)
        val clientUrl = url?.split("\\?")?.get(0)

        if (viewUrl != null &&
            !viewUrl.equals(
                ABOUT_BLANK,
                true
            ) && viewUrl == clientUrl
        ) {
            // Waits for any error handler that replaced the latch to count it down, so the error
            // flag read below is settled.
            try {
                pageLatch.await()
            } catch (e: InterruptedException) {
                // do nothing
            }
            (callback as? WebViewCallback)?.onShowLoading(false)

            // Example: after a 404 sets pageErrored and skipNextPageStart, the following start
            // skips its reset, so the loader is hidden above but the view stays hidden and history
            // is kept.
            if (!pageErrored && !url.equals(ABOUT_BLANK, true)) {
                if (isInitialPageLoaded.compareAndSet(false, true)) {
                    onFirstPageLoaded?.invoke()
                }
                // Runs after every successful page; the view clears its history after the first
                // page of each load, so back navigation never reaches the pages before it.
                clearHistory()
                onTitleReceived?.invoke(view?.title)
                setVisibility(View.VISIBLE)
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (skipNextPageStart) {
            skipNextPageStart = false
            return
        }

        // Without a connection the error state is not reset; the page is flagged as a host lookup
        // failure instead, which also sends the network error to the callback.
        if (BCNetworkUtil.isNetworkConnected(context)) {
            pageLatch = CountDownLatch(0)
            pageErrored = false
            (callback as? WebViewCallback)?.onShowLoading(true)
            url?.let {
                when {
                    it.contains("mailto:") -> callback?.loadMailto(it)
                    it.contains("tel:") -> callback?.loadPhone(it)
                }
            }
        } else {
            handleErrorCode(ERROR_HOST_LOOKUP)
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // Only refreshes the latch; this callback never sets pageErrored.
        pageLatch = CountDownLatch(1)
        pageLatch.countDown()
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
        pageLatch = CountDownLatch(1)
        // Only a 404 on the URL the view is showing counts; failed subresources pass through.
        if (response?.statusCode == HttpURLConnection.HTTP_NOT_FOUND && view?.url == request?.url?.toString()) {
            skipNextPageStart = true
            handleErrorCode(response.statusCode)
        }
        pageLatch.countDown()
        super.onReceivedHttpError(view, request, response)
    }

    /**
     * Returns true when the URL is consumed here, checked in order: null, mailto, tel, https PDF,
     * then customUrlLoading; anything else gets the default handling.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) = when {
        url == null -> {
            callback?.onError(BCUiNetworkError.INSTANCE)
            true
        }
        url.contains("mailto:") -> {
            callback?.loadMailto(url)
            true
        }
        url.contains("tel:") -> {
            callback?.loadPhone(url)
            true
        }
        url.startsWith("https://") and url.endsWith(".pdf") -> {
            // PDFs are shown through an embedded online viewer
            loadUrl(EMBEDDED_VIEWER_URL + url)
            true
        }
        customUrlLoading?.invoke(url) == true -> {
            true
        }
        else -> super.shouldOverrideUrlLoading(view, url)
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        pageLatch = CountDownLatch(1)

        val viewUrl = view?.url?.split("\\?")?.get(0)
        val reqUrl = request?.url?.toString()?.split("\\?")?.get(0)

        // Errors count only for the main document, or while the view still shows about:blank; a
        // null error code just marks the page failed.
        if (viewUrl != null) {
            if (viewUrl.equals(
                    ABOUT_BLANK,
                    true
                ) || viewUrl == reqUrl
            ) {
                this.handleErrorCode(error?.errorCode)
            }
        }
        pageLatch.countDown()
    }

    companion object {
        private const val ABOUT_BLANK = "about:blank"
        private const val EMBEDDED_VIEWER_URL = "https://drive.google.com/viewerng/viewer?embedded=true&url="
    }
}
