/*
 * Exposes methods that page JavaScript can call. Each method reposts its work to the main thread
 * through mainHandler and reaches the app through callback or the optional onCardMenuClose.
 */
package at.privatra.sdk.ui.features.webview

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

class WebViewJSBridge(
    private val onCardMenuClose: (() -> Unit)? = null
) {
    /**
     * Read when the posted block runs, not when JavaScript makes the call. If it is still null
     * then, the call does nothing.
     */
    var callback: WebViewCallback? = null
    /**
     * JavaScript interface methods run off the UI thread, so every call is reposted to the main
     * looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun native_bc_refresh_history() {
        mainHandler.post {}
    }
    @JavascriptInterface
    fun native_bc_card_menu_use_close() {
        mainHandler.post {
            onCardMenuClose?.invoke()
        }
    }

    @JavascriptInterface
    fun native_bc_open_external(url: String) {
        mainHandler.post {
            callback?.loadExternalBrowser("https://$url")
        }
    }

    @JavascriptInterface
    fun native_bc_open_external_allow_resume(url: String) {
        mainHandler.post {
            callback?.let {
                // Resume permission is set before the browser opens.
                it.onAllowResume(true)
                callback?.loadExternalBrowser("https://$url")
            }
        }
    }

    @JavascriptInterface
    fun native_bc_deny_resume_onboarding() {
        mainHandler.post {
            callback?.let {
                // The resume choice is recorded before the view is closed.
                it.onAllowResume(false)
                callback?.onClose()
            }
        }
    }

    @JavascriptInterface
    fun native_bc_allow_resume_onboarding() {
        mainHandler.post {
            callback?.let {
                it.onAllowResume(true)
                callback?.onClose()
            }
        }
    }

    @JavascriptInterface
    fun native_bc_close_webview() {
        mainHandler.post {
            callback?.onClose()
        }
    }
}
