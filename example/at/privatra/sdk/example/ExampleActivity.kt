/*
 * Builds the SDK with a sandbox configuration and the host's legal provider, passes it any link
 * the activity was opened with, and shows the SDK's main fragment in the activity's content view.
 * The SDK is created on every onCreate, so a recreated activity gets a new instance, while the
 * fragment is added only on a first start. Back presses go to that fragment through a callback
 * that stays enabled while the activity lives.
 */
package at.privatra.sdk.example

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import at.privatra.sdk.token.BCCustomLegalProvider
import at.privatra.sdk.token.BCLegal
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.BCUiSdk
import at.privatra.sdk.ui.business.models.BCUiEnvironment
import at.privatra.sdk.ui.business.models.BCUiLanguage
import at.privatra.sdk.ui.business.settings.BCUiConfig
import at.privatra.sdk.ui.features.privatra.BCUiPrivatraFragment
import java.net.URL

/**
 * Example host screen: creates the SDK and shows its main fragment full screen.
 */
class ExampleActivity : AppCompatActivity() {

    /** The host's legal terms: the meta data next to the backend's base endpoint (the stand-in serves it). */
    private val legalProvider = object : BCCustomLegalProvider {
        // The relative path is resolved against the base endpoint: a base whose path is /sdk/v1/
        // gives /sdk/legal/meta.json on the same host, and a base without the trailing slash
        // resolves one level higher.
        override val legalUrl: String
            get() = URL(URL(getString(R.string.privatra_sdk_token_base_endpoint_sandbox)), "../legal/meta.json").toString()
        // When BCLegal.fromJson returns null, checkNotNull throws IllegalStateException, so the
        // SDK never receives a null BCLegal.
        override fun mapLegalUrlResponse(response: String): BCLegal = checkNotNull(BCLegal.fromJson(response))
    }

    /** The SDK instance, for its settings (such as who handles the PIN). */
    lateinit var sdk: BCUiSdk
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place when AppCompat sets up the
        // window; AppCompatActivity needs an AppCompat theme.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        sdk = BCUiSdk.createInstance(
            application,
            BCUiConfig(
                appScheme = "example",
                sdkHost = "example-host",
                sdkEnvironment = BCUiEnvironment.SANDBOX,
                supportedLanguages = listOf(BCUiLanguage.EN),
                enableBlueBuy = true
            ),
            legalProvider
        )
        // a link that opened the host (such as a shop's request-barcode link) goes to the SDK
        intent.data?.let { sdk.setUrlScheme(it.toString()) }
        // After a recreation the fragment manager restores the fragment itself; replacing it again
        // would discard its restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, BCUiPrivatraFragment.createInstance())
                .commit()
        }
        // back presses go to the SDK's screens (settings, scanner, sheets)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // If the content view holds some other fragment, or none, the press is still consumed
            // and nothing happens.
            override fun handleOnBackPressed() {
                (supportFragmentManager.findFragmentById(android.R.id.content) as? BCUiPrivatraFragment)?.onBackPressed()
            }
        })
    }
}
