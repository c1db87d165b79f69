/*
 * Robolectric tests of how a host app brings up the UI SDK. The androidx.startup provider starts
 * the SDK's Koin, createInstance initialises the token manager and stores the config, setters
 * update their repositories, and events reach the host through LocalBroadcastManager. createSdk
 * gives each test a started process and a new SDK instance against the test backend, using the
 * shared legalProvider. Koin stays reachable through KoinContext after a test ends, so the
 * assertions check what Koin resolves now instead of assuming a new graph.
 */
package at.privatra.sdk.ui

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.startup.InitializationProvider
import at.privatra.sdk.token.BCCustomLegalProvider
import at.privatra.sdk.token.BCLegal
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.Backend
import at.privatra.sdk.token.PIN
import at.privatra.sdk.token.await
import at.privatra.sdk.token.idleUntil
import at.privatra.sdk.token.onboardCard
import at.privatra.sdk.ui.business.BCUiSdk
import at.privatra.sdk.ui.business.models.BCUiEnvironment
import at.privatra.sdk.ui.business.models.BCUiLanguage
import at.privatra.sdk.ui.business.notification.BCUiTrackingEvent
import at.privatra.sdk.ui.business.notification.BCUiTrackingEventOnWalletGenerated
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.notification.toBCUiEvent
import at.privatra.sdk.ui.business.settings.BCUiConfig
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.features.pin.BCUiPinViewEvent
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnCheckFailed
import at.privatra.sdk.ui.injection.KoinContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The host app starts the SDK, creates it, customises it, asks it and listens to it. */
@RunWith(RobolectricTestRunner::class)
class BCUiSdkStartTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** App start as Android does it: the manifest's androidx.startup provider (Robolectric leaves it out). */
    private fun appStart() = Robolectric.setupContentProvider(InitializationProvider::class.java)

    private fun createSdk(sdkHost: String = "host-user"): Pair<BCUiSdk, BCUiConfig> {
        // The backend must be running, because the legal provider's URL and the sandbox endpoints
        // point at it.
        Backend.instance
        // The startup provider runs before createInstance, so the SDK's Koin exists when the
        // instance is created.
        appStart()
        val config = BCUiConfig(
            appScheme = "example", sdkHost = sdkHost, sdkEnvironment = BCUiEnvironment.SANDBOX,
            supportedLanguages = listOf(BCUiLanguage.EN), enableBlueBuy = false
        )
        // The config is returned as well, so tests can check that the SDK keeps this same object.
        return BCUiSdk.createInstance(app, config, legalProvider) to config
    }

    @Test
    fun startupProviderRunsTheInitializerThatStartsTheSdksKoin() {
        appStart()
        // androidx.startup runs an initializer once per process, so the Application is the first
        // test's when another test started the process's SDK before.
        val started = checkNotNull(KoinContext.application)
        // The Application that Koin resolves is the one KoinContext recorded at startup.
        assertSame(started, KoinContext.koin.get<Application>())
        // The is check only proves that resolution works, since Koin throws when a type has no
        // definition.
        assertTrue(KoinContext.koin.get<NotificationRepository>() is NotificationRepository)
    }

    @Test
    fun createInstanceInitialisesTheTokenManagerAndStoresTheConfig() {
        val (_, config) = createSdk()
        assertEquals(BCTokenManager.Environment.SANDBOX, BCTokenManager.Instance.get().environment)
        // assertSame shows that the repository holds the config object itself, not a copy.
        assertSame(config, KoinContext.koin.get<SettingsRepository>().config)
    }

    @Test
    fun settersReachTheirRepositories() {
        val (sdk, _) = createSdk()
        sdk.setPlaySound(false)
        sdk.setSdkHost("other-user")
        // setPlaySound(false) reaches UserRepository, and setSdkHost replaces sdkHost in the
        // stored config.
        assertFalse(KoinContext.koin.get<UserRepository>().canPlaySound)
        assertEquals("other-user", KoinContext.koin.get<SettingsRepository>().config.sdkHost)
    }

    @Test
    fun hasOnboardedCardsAnswersForTheConfiguredHostUser() {
        // "user-j04" is the host user the SDK asks about; the PIN set up below uses the same id.
        val (sdk, _) = createSdk(sdkHost = "user-j04")
        fun hasOnboardedCards(): Boolean {
            // Unconfined starts the suspending call at once on the test thread; idleUntil pumps
            // the looper until it finishes, and runBlocking then only collects the finished value.
            val answer = GlobalScope.async(Dispatchers.Unconfined) { sdk.hasOnboardedCards() }
            idleUntil { answer.isCompleted }
            return runBlocking { answer.await() }
        }
        // No PIN has been set up for this user yet, so the backend knows no cards for them.
        assertFalse(hasOnboardedCards())

        val tokenManager = BCTokenManager.Instance.get()
        assertTrue(await { tokenManager.setupPin(PIN, "host.example", "user-j04", false, it) })
        // Once a card is onboarded for user-j04, the same question answers true.
        onboardCard(tokenManager, "Groceries")
        assertTrue(hasOnboardedCards())
    }

    @Test
    fun trackingEventsReachTheHostAppsReceiver() {
        createSdk()
        val received = mutableListOf<Intent>()
        // The receiver listens for both the tracking action and the PIN view action, so an
        // internal event that leaked to the host would be caught as well.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received += intent
            }
        }, IntentFilter(BCUiTrackingEvent.actionName).apply { addAction(BCUiPinViewEvent.ACTION_NAME) })

        // Tracking events go to the host too; the SDK's internal events stay in the SDK.
        KoinContext.koin.get<NotificationRepository>().post(BCUiPinViewEventOnCheckFailed())
        KoinContext.koin.get<NotificationRepository>().post(BCUiTrackingEventOnWalletGenerated.INSTANCE)
        // LocalBroadcastManager delivers through the main looper, so idling it flushes both posts.
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails if the PIN event was broadcast too; the one intent received maps back to
        // the same wallet-generated INSTANCE.
        assertSame(BCUiTrackingEventOnWalletGenerated.INSTANCE, received.single().toBCUiEvent())
    }
}

/** The legal terms the token backend stand-in serves. */
internal val legalProvider = object : BCCustomLegalProvider {
    // The URL is built when the object is first used, which starts the backend as a side effect.
    override val legalUrl = Backend.instance.baseUrl() + "legal/meta.json"
    override fun mapLegalUrlResponse(response: String) = BCLegal.fromJson(response)!!
}
