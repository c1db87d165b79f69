/*
 * Hosts Vas web content and carries values between native code and the page's JavaScript. Values
 * set natively (card id, location, overlay options) and answers from the bridge (loyalty data,
 * can-pay) are parked in pending fields. They are sent at once with runJavascript if the initial
 * page has loaded; otherwise the initial-page-loaded callback flushes them. Each value is cleared
 * after sending, so it goes out once. The load state is read from the current VasWebViewClient,
 * and the callback setter passes one callback on to the base view, the client and the bridge.
 */
package at.privatra.sdk.ui.features.vas

import android.content.Context
import android.location.Location
import android.util.AttributeSet

import at.privatra.sdk.ui.features.common.webview.CommonWebView
import at.privatra.sdk.ui.features.common.webview.CommonWebViewCallback
import org.json.JSONObject

internal class VasWebView : CommonWebView {
    private var loyaltyData: String? = null

    private var pendingOverlayOptions: String? = null

    private var pendingLocation: Location? = null

    private var pendingCanPay: Boolean? = null

    private var pendingCardId: String? = null

    /**
     * The bridge hands back loyalty data and can-pay answers. Each goes to the page at once when
     * possible, or else waits for the initial page load.
     */
    private val jsBridge = VasWebViewJSBridge(
        onLoyaltyData = { loyaltyData ->
            this.loyaltyData = loyaltyData
            if (isInitialPageLoaded && this.loyaltyData != null) {
                // JSONObject.quote turns the text into an escaped JSON string literal, so quotes
                // inside the data cannot end the JavaScript string.
                runJavascript("set_loyalty_data(${JSONObject.quote(loyaltyData)})")
                this.loyaltyData = null
            }
        },
        onCanPay = { canPay ->
            this.pendingCanPay = canPay
            if (isInitialPageLoaded && pendingCanPay != null) {
                // The flag is sent as a quoted string, so true becomes can_pay("true") and not a
                // JavaScript boolean.
                runJavascript("can_pay(\"$pendingCanPay\");")
                pendingCanPay = null
            }
        }
    )

    // sends every value that was set before the initial page finished loading
    private var initialPageLoadedCallback: (() -> Unit)? = {
        sendPendingCardId()
        if (isInitialPageLoaded && loyaltyData != null) {
            runJavascript("set_loyalty_data(${JSONObject.quote(loyaltyData)})")
            loyaltyData = null
        }

        sendOverlayOptions()
        sendPendingLocation()

        if (isInitialPageLoaded && pendingCanPay != null) {
            runJavascript("can_pay(\"$pendingCanPay\");")
            pendingCanPay = null
        }
    }

    private var vasWebViewClient: VasWebViewClient
    private var currentCallback: CommonWebViewCallback? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Property initializers have already run at this point, so the client receives the
        // flushing lambda held in initialPageLoadedCallback. Visibility changes are posted to the
        // view's queue.
        vasWebViewClient = VasWebViewClient(
            context,
            {
                this.clearHistory()
            },
            {
                this.loadUrl(it)
            },
            onInitialPageLoaded,
            {
                this.goBack()
            },
            {
                this.post {
                    this.visibility = it
                }
            })
        // Page scripts reach the bridge methods as methods of window.privatra.
        this.addJavascriptInterface(jsBridge, "privatra")
        super.setWebViewClient(vasWebViewClient)
    }

    private fun sendPendingCardId() {
        if (isInitialPageLoaded) {
            pendingCardId?.let {
                // The id is inserted between double quotes as given.
                runJavascript("switch_privatra_card(\"$pendingCardId\")")
            }
            pendingCardId = null
        }
    }

    override val isInitialPageLoaded: Boolean
        get() = vasWebViewClient.isInitialPageLoaded.get()

    private fun runJavascript(script: String) {
        // The script runs through a javascript: URL with a trailing semicolon appended.
        this.loadUrl("javascript:$script;")
    }

    private fun sendPendingLocation() {
        if (isInitialPageLoaded) {
            pendingLocation?.let {
                // For example, latitude 48.2 and longitude 16.37 become
                // externalSetLocation("48.2", "16.37").
                runJavascript("externalSetLocation(\"${it.latitude}\", \"${it.longitude}\")")
            }
            pendingLocation = null
        }
    }

    private fun sendOverlayOptions() {
        if (isInitialPageLoaded) {
            pendingOverlayOptions?.let {
                // The options text is inserted unquoted, so the page evaluates it as a JavaScript
                // expression, such as a JSON object, whenever get_overlay_params is called.
                runJavascript("window.get_overlay_params = function() { return $it; }")
            }
            pendingOverlayOptions = null
        }
    }

    override var callback: CommonWebViewCallback?
        get() = currentCallback
        set(callback) {
            currentCallback = callback
            super.callback = currentCallback
            vasWebViewClient.callback = callback
            // Only a VasWebViewCallback reaches the bridge; any other callback type sets the
            // bridge's callback to null, so page calls then do nothing.
            jsBridge.callback = callback as? VasWebViewCallback
        }

    fun setCurrentCardId(cardId: String) {
        pendingCardId = cardId
        sendPendingCardId()
    }

    fun setLocation(location: Location) {
        pendingLocation = location
        sendPendingLocation()
    }

    fun setOverlayWebViewOptions(overlayWebViewOptions: String) {
        pendingOverlayOptions = overlayWebViewOptions
        sendOverlayOptions()
    }

    fun setWebViewClient(vasWebViewClient: VasWebViewClient) {
        // After a swap, isInitialPageLoaded and every pending-value flush read the new client's
        // state.
        this.vasWebViewClient = vasWebViewClient
        vasWebViewClient.callback = callback
        super.setWebViewClient(vasWebViewClient)
    }

    override var onInitialPageLoaded: (() -> Unit)?
        get() = initialPageLoadedCallback
        set(onInitialPageLoaded) {
            this.initialPageLoadedCallback = onInitialPageLoaded
        }

    override fun getWebViewClient(): VasWebViewClient {
        return vasWebViewClient
    }
}
