/*
 * Customises WebView chrome behaviour in three ways: new-window requests become loads in the same
 * view, geolocation prompts are answered through the host callback, and loading progress is
 * forwarded to it. callback is set by the owning view and is only used when it is a
 * WebViewCallback.
 */
package at.privatra.sdk.ui.features.common.webview

import android.os.Message
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import at.privatra.sdk.ui.features.webview.WebViewCallback
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.presentation.viewservices.location.LocationService
import org.koin.core.component.inject

internal class CommonWebChromeClient(
    private val loadUrl: (url: String) -> Unit,
) : WebChromeClient(), KoinComponent {

    var callback: CommonWebViewCallback? = null
    private val locationService: LocationService by inject()

    /**
     * Asks the WebView for the href of the focused node through a handler Message and loads it in
     * this view; returns true only when a URL was found.
     */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        val hrefMessage = view?.handler?.obtainMessage()
        view?.requestFocusNodeHref(hrefMessage)
        val newUrl = hrefMessage?.data?.getString("url")

        return newUrl?.apply { loadUrl(this) } != null
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, permissionCallback: GeolocationPermissions.Callback?) {
        val webViewCallback = callback as? WebViewCallback

        if (locationService.isLocationServiceEnabled() && webViewCallback != null) {
            // Both outcomes pass retain=false, so the answer applies to this request only.
            webViewCallback.requestLocationPermission(
                { permissionCallback?.invoke(origin, true, false) },
                { permissionCallback?.invoke(origin, false, false) })
        } else {
            permissionCallback?.invoke(origin, false, false)
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        (callback as? WebViewCallback)?.onLoadingProgressChanged(newProgress)
    }

    /**
     * Returning true marks console messages as handled.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?) = true
}
