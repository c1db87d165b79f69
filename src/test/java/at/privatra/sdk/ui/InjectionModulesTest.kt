/*
 * One Robolectric test that starts the SDK as a host app does, attaches an activity as the context
 * provider, and then resolves every bean definition in the SDK's Koin registry. The definitions
 * are collected from the instance registry, de-duplicated and counted. A Fragment resolves them in
 * its onCreate, passing itself as a Koin parameter, and each result is checked against its
 * definition's primary type.
 */
package at.privatra.sdk.ui

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import at.privatra.sdk.token.Backend
import at.privatra.sdk.ui.business.BCUiSdk
import at.privatra.sdk.ui.business.models.BCUiEnvironment
import at.privatra.sdk.ui.business.models.BCUiLanguage
import at.privatra.sdk.ui.business.settings.BCUiConfig
import at.privatra.sdk.ui.features.provider.BCUiContextProviderImpl
import at.privatra.sdk.ui.injection.KoinContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Every definition the SDK's modules declare resolves, the fragment-bound ones with their fragment. */
@RunWith(RobolectricTestRunner::class)
class InjectionModulesTest {

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDeclaredDefinitionResolves() {
        // The backend must be up before the SDK loads its legal terms and endpoints.
        Backend.instance
        // The startup provider starts the SDK's Koin before createInstance uses it.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.nonLocalizedLabel = "Host app" // a host app has a label; Robolectric's has none
        BCUiSdk.createInstance(
            app,
            BCUiConfig(appScheme = "example", sdkHost = "koin-user", sdkEnvironment = BCUiEnvironment.SANDBOX,
                supportedLanguages = listOf(BCUiLanguage.EN)),
            legalProvider
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The activity becomes the context provider before any definition is resolved.
        BCUiSdk.setContextProvider(BCUiContextProviderImpl(activity))

        val koin = KoinContext.koin
        // One definition can sit under several keys in the registry, so distinct counts each
        // definition once.
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        // 36 numbered definitions, 9 the modules add (preferences, token and Bluetooth managers,
        // lifecycle observer, five fragment-bound services) and the Application from androidContext
        assertEquals(46, definitions.size)
        // Resolved while a screen is created, as the SDK's fragments do (permission requests must
        // be registered before the fragment is created).
        val screen = Screen { fragment -> definitions.map { koin.get<Any>(it.primaryType, it.qualifier) { parametersOf(fragment) } } }
        // commitNow runs the fragment's onCreate synchronously, so resolved is filled before the
        // next line reads it.
        activity.supportFragmentManager.beginTransaction().add(screen, "screen").commitNow()
        // Indexes match because resolved was mapped from definitions in the same order.
        definitions.forEachIndexed { i, definition -> assertTrue(definition.primaryType.isInstance(screen.resolved[i])) }
        // Runs any main-looper work that the resolved objects posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    class Screen(private val resolve: (Fragment) -> List<Any>) : Fragment() {
        var resolved = emptyList<Any>()
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Resolves after super.onCreate, while the fragment is being created, as the SDK's own
            // fragments do.
            resolved = resolve(this)
        }
    }
}
