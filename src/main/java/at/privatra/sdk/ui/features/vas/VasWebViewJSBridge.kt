/*
 * Exposes native_bc_* methods to page JavaScript and forwards them to the Vas callback. WebView
 * runs such methods on a background thread, so each method posts its work to the main looper
 * before it touches the callback. With no callback set, every call does nothing except can-pay,
 * which then answers false. Loyalty data and can-pay results go back through the constructor
 * lambdas rather than through the callback.
 */
package at.privatra.sdk.ui.features.vas

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

import org.json.JSONException
import org.json.JSONObject

class VasWebViewJSBridge(
    private val onLoyaltyData: ((String) -> Unit),
    private val onCanPay: ((Boolean) -> Unit)
) {
    /**
     * Bound to the main looper, so posted blocks run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by VasWebView's callback setter and read only inside posted blocks, so each block uses
     * the callback that is current when it runs.
     */
    var callback: VasWebViewCallback? = null

    @JavascriptInterface
    fun native_bc_app_focus() {
        handler.post {
        }
    }

    @JavascriptInterface
    fun native_bc_play_sound(soundType: String) {
        handler.post { callback?.onSound(soundType) }
    }

    @JavascriptInterface
    fun native_bc_vibrate() {
        handler.post { callback?.onVibrate() }
    }

    @JavascriptInterface
    fun native_bc_scan_code() {
        handler.post { callback?.onScanner() }
    }

    @JavascriptInterface
    fun native_bc_show_navigation() {
        handler.post { callback?.showNavigationOfCurrentBottomSheet() }
    }

    @JavascriptInterface
    fun native_bc_hide_navigation() {
        handler.post { callback?.hideNavigationOfCurrentBottomSheet() }
    }

    @JavascriptInterface
    fun native_bc_minimize_webview() {
        handler.post { }
    }

    @JavascriptInterface
    fun native_bc_close_miniapp() {
        handler.post { callback?.onClose() }
    }

    @JavascriptInterface
    fun native_bc_initiate_payment(paymentParams: String) {
        handler.post {
            callback?.onPayment(paymentParams)
        }
    }

    @JavascriptInterface
    fun native_bc_initiate_merchant_token_payment(paymentParams: String) {
        handler.post {
            callback?.onPayment(paymentParams)
        }
    }

    @JavascriptInterface
    fun native_bc_open_external(url: String) {
        handler.post {
            callback?.loadExternalBrowser(url)
        }
    }

    @JavascriptInterface
    fun native_bc_open_internal(url: String) {
        handler.post {
            callback?.onLoad(url)
        }
    }

    @JavascriptInterface
    fun native_bc_start_onboarding() {
        handler.post {
            callback?.onOnboarding()
        }
    }

    @JavascriptInterface
    fun native_bc_request_review() {
        handler.post {
            callback?.requestReview()
        }
    }

    @JavascriptInterface
    fun native_bc_refresh_history() {
        handler.post {
            //currently not implemented
        }
    }

    @JavascriptInterface
    fun native_bc_can_pay() {
        handler.post {
            // The answer goes back through onCanPay, which VasWebView forwards to the page.
            onCanPay(callback?.getCanPay() ?: false)
        }
    }

    @JavascriptInterface
    fun native_bc_ask_geo() {
        handler.post {
            callback?.onRequestLocation()
        }
    }

    @JavascriptInterface
    fun native_bc_set_mini_app_tracking_id(id: String) {
        handler.post { callback?.setMiniAppId(id) }
    }

    @JavascriptInterface
    fun native_bc_ask_loyalty() {
        handler.post {
            // A null answer sends nothing back to the page.
            callback?.getLoyaltyData()?.let {
                onLoyaltyData(it)
            }
        }
    }

    @JavascriptInterface
    fun native_bc_open_webview_overlay_with_url(params: String) {
        handler.post {
            // Parameters that are not a JSON object open nothing.
            val options = try { JSONObject(params) } catch (e: JSONException) { return@post }
            // Missing keys give empty strings and a type of 0. An empty id is still non-null, so
            // it still replaces the mini app id in the view model.
            callback?.onOverlayWebView(
                options.optString("url"),
                options.optString("title"),
                options.optInt("type"),
                options.optString("options"),
                options.optString("id")
            )
        }
    }

    @JavascriptInterface
    fun native_bc_share_string(content: String) {
        handler.post {
            callback?.share(content)
        }
    }
}
