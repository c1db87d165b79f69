/*
 * Adds device, payment, navigation, overlay and mini-app requests from a page on top of the common
 * web view callbacks.
 */
package at.privatra.sdk.ui.features.vas

import at.privatra.sdk.ui.features.common.webview.CommonWebViewCallback

/**
 * What a VAS web page asks of its screen through the `privatra` JS bridge, besides what every SDK
 * web view reports.
 */
interface VasWebViewCallback : CommonWebViewCallback {
    fun onSound(soundType: String)
    fun onVibrate()
    fun onRequestLocation()
    fun onScanner()
    fun onPayment(paymentParams: String)
    fun setMiniAppId(id: String)
    fun hideNavigationOfCurrentBottomSheet()
    fun showNavigationOfCurrentBottomSheet()
    /**
     * Only getCanPay and getLoyaltyData return a value; the other members just notify the screen.
     */
    fun getCanPay(): Boolean
    fun requestReview()
    fun getLoyaltyData(): String?
    fun share(content: String)
    fun onOnboarding()
    fun onLoad(url: String)
    fun onOverlayWebView(url: String, title: String?, heightInPercent: Int, options: String?, miniAppId: String?)
}
