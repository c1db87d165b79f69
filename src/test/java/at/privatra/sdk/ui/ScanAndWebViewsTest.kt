/*
 * Exercises QR scanning, card onboarding and the two web-view screens of the example application
 * under Robolectric through a WalletHost. The private helpers act in place of outside parties.
 * addCard posts the onboarding form over HTTP to the URL the web view loaded and then calls the
 * page's JS bridge, and scan hands a decode result to the ZXing BarcodeView's private handler
 * through reflection. Tests call the bridges directly in place of page scripts. They use the
 * shadow WebView's history and client callbacks in place of the browser engine.
 * WalletHost.endProcess runs after every test.
 */
package at.privatra.sdk.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Vibrator
import android.view.View
import android.webkit.WebSettings
import at.privatra.sdk.example.ExampleApplication
import at.privatra.sdk.ui.features.scan.BCUiScanFragment
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewFragment
import at.privatra.sdk.ui.features.vas.VasWebViewJSBridge
import at.privatra.sdk.ui.features.webview.BCUiWebViewFragment
import at.privatra.sdk.ui.features.webview.WebViewJSBridge
import at.privatra.sdk.ui.business.models.BCUiLoyaltyData
import at.privatra.sdk.ui.business.notification.BCUiTrackingEventOnOnboardingCompleted
import at.privatra.sdk.ui.business.notification.BCUiTrackingEventOnQrCodeScanned
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.injection.KoinContext
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.json.JSONTokener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** Scan a QR code, add a card, the in-app web view, the VAS web view, in the example host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class ScanAndWebViewsTest {
    /**
     * The application context, used for its shadow's activity checks and for the vibrator service.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun endProcess() = WalletHost.endProcess()

    /** The onboarding page the SDK opens: its form is posted as the page would, then it calls the bridge. */
    private fun WalletHost.addCard(name: String) {
        clickText("Add card")
        // Any exception while the web view or its last URL is not there yet counts as not loaded,
        // so the wait keeps going.
        waitFor("onboarding page") { runCatching { shadowOf(webView()).lastLoadedUrl.contains("/pages/onboarding/") }.getOrDefault(false) }
        // The form goes to the same URL the web view loaded, so the server gets it just as it
        // would from the page.
        val form = URL(shadowOf(webView()).lastLoadedUrl).openConnection() as HttpURLConnection
        form.requestMethod = "POST"
        form.doOutput = true
        // %23112233 is the colour #112233, percent-encoded. The name is inserted without encoding,
        // so it must be plain text.
        form.outputStream.use { it.write("name=$name&country=AT&background_color=%23112233&limit_per_tx=5000".toByteArray()) }
        // The server must accept the form before the bridge call, or no card would exist when the
        // web view closes.
        assertEquals(200, form.responseCode)
        // Closing through the bridge is how the page ends onboarding. The card's name is then
        // awaited among the visible texts.
        bridge<WebViewJSBridge>().native_bc_close_webview()
        waitFor("card $name") { visibleTexts().any { it.contains(name) } }
    }

    /** The header's scan icon opens the camera (unless it is open); the code enters as the decoder thread hands in a decode. */
    private fun WalletHost.scan(code: String) {
        // After Continue the scanner is still open, so the icon is tapped only when no scan
        // fragment exists.
        if (fragment<BCUiScanFragment>() == null) click(R.id.iconScanCode)
        waitFor("scanning camera") { shownView(R.id.preview) != null }
        val barcodeView = (shownView(R.id.preview) as DecoratedBarcodeView).barcodeView
        // resultHandler is a private field of BarcodeView, so it is read through reflection.
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(barcodeView) as Handler
        // A zxing_decode_succeeded message with a BarcodeResult is the route the decoder thread
        // uses. sendToTarget posts it to the handler's looper, so the result arrives later and the
        // tests wait for its text.
        handler.obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded,
            BarcodeResult(Result(code, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget()
    }

    @Test
    fun scannedCheckInCodeShowsTheServersAnswerThenTheScannerReadsTheNext() {
        val host = WalletHost()
        host.addCard("Daily")
        host.scan("privatra://checkin/Cafe")
        host.waitForText("Checked in with Daily")
        // Scanning must also send a tracking event, which the host records.
        assertTrue(host.events.any { it is BCUiTrackingEventOnQrCodeScanned })
        assertTrue("Cafe" in host.visibleTexts())
        // the answer's Continue resumes the same scanner, which reads the next code
        host.clickText("Continue")
        host.scan("hello world")
        // The second scan reaches the same scanner, which shows that it went on reading after the
        // first answer.
        host.waitForText("This code is not a Privatra code.")
    }

    @Test
    fun unknownCodeShowsTheServersErrorDialog() {
        val host = WalletHost()
        host.scan("hello world")
        host.waitForText("This code is not a Privatra code.")
        // The dialog's title and message both come from the server's answer.
        assertTrue("Unknown code" in host.visibleTexts())
    }

    @Test
    fun addingACardThroughTheOnboardingPageAddsItsTab() {
        val host = WalletHost()
        host.addCard("Groceries")
        // A single card shows exactly one tab.
        assertEquals(1, host.activity.findViewById<TabLayout>(R.id.tabLayout).tabCount)
        host.waitFor("onboarding completed") { host.events.any { it is BCUiTrackingEventOnOnboardingCompleted } }
        // Completing onboarding also closes the web view.
        assertEquals(null, host.fragment<BCUiWebViewFragment>())
    }

    @Test
    fun webPageOpensExternalLinksAndClosesItself() {
        val host = WalletHost()
        host.clickText("Add card")
        host.waitFor("web view") { host.fragment<BCUiWebViewFragment>() != null }
        host.bridge<WebViewJSBridge>().native_bc_open_external("example.org/help")
        host.waitFor("browser") { shadowOf(host.activity).peekNextStartedActivity() != null }
        val browser = shadowOf(host.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.org/help", browser.action to browser.dataString)
        // Refusing to resume onboarding closes the sheet.
        host.bridge<WebViewJSBridge>().native_bc_deny_resume_onboarding()
        host.waitFor("sheet closed") { host.fragment<BCUiWebViewFragment>() == null }
    }

    @Test
    fun mailAndPhoneLinksOnADeviceWithoutMailAppOrDialerLeaveThePagesLaterLinksOpening() {
        val host = WalletHost()
        host.clickText("Add card")
        host.waitFor("web view") { host.fragment<BCUiWebViewFragment>() != null }
        val webView = host.webView()
        // With activity checks on, Robolectric's startActivity throws when no activity takes the
        // intent.
        shadowOf(app).checkActivities(true) // a tablet: no app takes mailto: or tel:
        // The WebViewClient is called directly, as the engine would call it for a tapped link.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "mailto:help@example.org")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "tel:+431234567")
        host.idle()
        // Activity checks are turned off again so that the browser intent below can start.
        shadowOf(app).checkActivities(false)
        host.bridge<WebViewJSBridge>().native_bc_open_external("example.org/help")
        host.waitFor("browser") { shadowOf(host.activity).peekNextStartedActivity() != null }
        // The earlier failed mailto: and tel: links must not block the page's later external
        // links.
        assertEquals("https://example.org/help", shadowOf(host.activity).nextStartedActivity.dataString)
    }

    @Test
    fun offlineWebViewShowsTheNoConnectionErrorInsteadOfThePage() {
        val host = WalletHost()
        // With a null active network the device is offline.
        shadowOf(host.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        host.clickText("Add card")
        host.waitFor("web view") { host.fragment<BCUiWebViewFragment>() != null }
        val webView = host.webView()
        // Offline, the web view prefers its cache over the network.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, webView.settings.cacheMode)
        host.waitFor("page") { shadowOf(webView).lastLoadedUrl != null }
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks() // the engine's callbacks on the next load
        // Loading the same URL again runs the client callbacks queued above.
        host.fragment<BCUiWebViewFragment>()!!.load(shadowOf(webView).lastLoadedUrl)
        host.waitForText("No internet connection")
        // The error view takes the place of the page, and the web view is hidden.
        assertNotEquals(View.VISIBLE, webView.visibility)
    }

    @Test
    fun vasPageFromAScannedCodeVibratesAndClosesItself() {
        val host = WalletHost()
        host.addCard("Daily")
        host.scan("privatra://web/menu")
        host.waitFor("VAS page") { host.fragment<BCUiVasWebViewFragment>() != null }
        // A scanned web code opens the VAS page at the path the code names, here /pages/menu.
        host.waitFor("page loaded") { shadowOf(host.webView()).lastLoadedUrl?.endsWith("/pages/menu") == true }
        host.bridge<VasWebViewJSBridge>().native_bc_vibrate()
        // The bridge's vibrate call must reach the system vibrator.
        host.waitFor("vibration") { shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).isVibrating }
        // Closing the mini app from the bridge dismisses the VAS sheet.
        host.bridge<VasWebViewJSBridge>().native_bc_close_miniapp()
        host.waitFor("sheet closed") { host.fragment<BCUiVasWebViewFragment>() == null }
    }

    @Test
    fun webViewGoesBackNoFurtherThanThePageItWasLastToldToLoad() {
        val host = WalletHost()
        host.clickText("Add card")
        host.waitFor("web view") { host.fragment<BCUiWebViewFragment>() != null }
        val webView = host.webView()
        host.waitFor("page") { shadowOf(webView).lastLoadedUrl != null }
        // the engine's history: the onboarding page, then the page the screen is told to load
        val onboarding = shadowOf(webView).lastLoadedUrl
        val next = onboarding.replace("/pages/onboarding/", "/pages/help/")
        shadowOf(webView).pushEntryToHistory(onboarding)
        shadowOf(webView).pushEntryToHistory(next)
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks()
        // Loading next marks it as the page the screen was last told to load.
        host.fragment<BCUiWebViewFragment>()!!.load(next)
        host.waitFor("next page") { shadowOf(webView).lastLoadedUrl == next }
        host.idle()
        // false means the fragment does not go back past next, even though the engine's history
        // still holds the onboarding page.
        assertFalse(host.fragment<BCUiWebViewFragment>()!!.navigateBack())
    }

    @Test
    fun vasPageReadsTheLoyaltyDataAsGivenAndOverlayParamsThatAreNoJsonOpenNothing() {
        val host = WalletHost()
        val settings = KoinContext.koin.get<SettingsRepository>()
        // The quote marks and the backslash check how the data is escaped when it is handed to the
        // page.
        val loyalty = BCUiLoyaltyData(mapOf("member" to "Anna \"A\" Berg", "path" to "C:\\cards"))
        // The loyalty data must be in the config before the VAS page reads it.
        settings.setConfig(settings.getConfig().copy(loyaltyData = loyalty))
        host.addCard("Daily")
        host.scan("privatra://web/menu")
        host.waitFor("VAS page") { host.fragment<BCUiVasWebViewFragment>() != null }
        host.waitFor("page loaded") { shadowOf(host.webView()).lastLoadedUrl?.endsWith("/pages/menu") == true }
        val webView = host.webView()
        webView.webViewClient.onPageFinished(webView, webView.url) // the engine's callback

        // the page asks for the loyalty data: the script hands it over as one string
        host.bridge<VasWebViewJSBridge>().native_bc_ask_loyalty()
        val call = "javascript:set_loyalty_data("
        host.waitFor("loyalty data") { shadowOf(webView).lastLoadedUrl.startsWith(call) }
        val argument = shadowOf(webView).lastLoadedUrl.removePrefix(call).removeSuffix(");")
        // JSONTokener reads the argument as one string literal. Its decoded value must equal
        // toJsonString, which shows that the quotes and the backslash survive escaping.
        assertEquals(loyalty.toJsonString(), JSONTokener(argument).nextValue())

        host.bridge<VasWebViewJSBridge>().native_bc_open_webview_overlay_with_url("not json")
        host.idle()
        // An overlay parameter that is not JSON opens nothing, and the VAS page stays open.
        assertNotEquals(null, host.fragment<BCUiVasWebViewFragment>())
    }
}
