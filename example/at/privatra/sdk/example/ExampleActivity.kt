package at.privatra.sdk.example

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import at.privatra.sdk.ui.business.BCUiSdk
import at.privatra.sdk.ui.business.models.BCUiEnvironment
import at.privatra.sdk.ui.business.models.BCUiLanguage
import at.privatra.sdk.ui.business.settings.BCUiConfig
import at.privatra.sdk.ui.features.privatra.BCUiPrivatraFragment

/**
 * Example host screen: creates the SDK and shows its main fragment full screen.
 */
class ExampleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        BCUiSdk.createInstance(
            application,
            BCUiConfig(
                appScheme = "example",
                sdkHost = "example-host",
                sdkEnvironment = BCUiEnvironment.SANDBOX,
                supportedLanguages = listOf(BCUiLanguage.EN),
                enableBlueBuy = true
            ),
            null
        )
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, BCUiPrivatraFragment.createInstance())
                .commit()
        }
    }
}
