/*
 * BCUiSdkImpl turns the SDK's public setters into writes on injected repositories and starts the
 * token and Bluetooth layers. createInstance builds an instance and runs initialize at once, which
 * starts the token manager, optionally starts Bluetooth, stores the config and registers the
 * default loading view. The setters then put providers into ProviderRepository, user preferences
 * into UserRepository, or host and scheme values into the stored config. hasOnboardedCards and the
 * config setters read settingsRepository.config, so initialize must run before them.
 */
package at.privatra.sdk.ui.business

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import at.privatra.sdk.bluetooth.BCBluetoothManager
import at.privatra.sdk.token.BCCustomLegalProvider
import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.models.toBluetoothEnvironment
import at.privatra.sdk.ui.business.models.toTokenEnvironment
import at.privatra.sdk.ui.business.notification.BCUiPinHandlingMode
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.BCUiConfig
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.features.provider.BCUiBluetoothProvider
import at.privatra.sdk.ui.features.provider.BCUiCameraProvider
import at.privatra.sdk.ui.features.provider.BCUiCardProvider
import at.privatra.sdk.ui.features.provider.BCUiContextProvider
import at.privatra.sdk.ui.features.provider.BCUiCustomImageProvider
import at.privatra.sdk.ui.features.provider.BCUiCustomLayoutProvider
import at.privatra.sdk.ui.features.provider.BCUiCustomOnboardingProvider
import at.privatra.sdk.ui.features.provider.BCUiCustomTextProvider
import at.privatra.sdk.ui.features.provider.BCUiExtendedCustomTextProvider
import at.privatra.sdk.ui.features.provider.BCUiLoadingViewProvider
import at.privatra.sdk.ui.features.provider.BCUiLocationProvider
import at.privatra.sdk.ui.features.provider.BCUiSettingsProvider
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.utils.coroutines.awaitCallback
import org.koin.core.component.inject

@Suppress("unused")
internal class BCUiSdkImpl : BCUiSdk(), KoinComponent {
    /**
     * Each repository resolves lazily through Koin on its first access, so the Koin context must
     * already be set up before any method of this class touches one.
     */
    private val settingsRepository: SettingsRepository by inject()
    private val userRepository: UserRepository by inject()
    /**
     * Holds every UI provider passed to the setters below; unlike the other fields it is not
     * private.
     */
    val providerRepository: ProviderRepository by inject()
    private val loadingViewProvider: BCUiLoadingViewProvider by inject()
    private val tokenManager: BCTokenManager by inject()

    internal companion object {
        // Calls initialize straight after construction, so the returned BCUiSdk already has its
        // config stored and its loading view provider registered.
        fun createInstance(
            context: Application,
            config: BCUiConfig,
            legalProvider: BCCustomLegalProvider?
        ): BCUiSdk = BCUiSdkImpl().apply { initialize(context, config, legalProvider) }
    }

    fun initialize(
        context: Application,
        config: BCUiConfig,
        legalProvider: BCCustomLegalProvider?
    ) {
        val environment = config.sdkEnvironment
        // The token environment is mapped from the config's sdkEnvironment. Every reset callback
        // is empty, so resets and errors reported through it have no effect here. The legal
        // provider, which may be null, is passed on unchanged.
        BCTokenManager.Instance.init(
            context,
            environment.toTokenEnvironment(),
            object : BCTokenManager.BCTokenResetCallback {
                override fun onReset() = Unit
                override fun onResetInvalidKeystore() = Unit
                override fun onError(exception: BCTokenException) = Unit
            }
        )
            .setCustomLegalProvider(legalProvider)

        // The Bluetooth manager is started only when enableBlueBuy is true. With it false, this
        // method leaves Bluetooth untouched.
        if (config.enableBlueBuy) {
            BCBluetoothManager.Instance.init(context, environment.toBluetoothEnvironment())
        }

        // Stores the config that hasOnboardedCards, setSdkHost and setUrlScheme read later.
        settingsRepository.config = config
        // Registers the injected default loading view. A later call to setLoadingViewProvider
        // replaces it.
        setLoadingViewProvider(loadingViewProvider)

        // Force light mode unless the app declares dark mode support.
        if (!config.appSupportsDarkMode) {
            // AppCompatDelegate's default night mode applies to the whole app, not only to the
            // SDK's screens.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    /**
     * awaitCallback suspends until the token manager invokes the callback passed as it. The host
     * comes from the stored config, so it reflects the most recent setSdkHost call.
     */
    override suspend fun hasOnboardedCards(): Boolean = awaitCallback {
        tokenManager.hasOnboardedCards(settingsRepository.config.sdkHost, it)
    }

    override fun setBluetoothProvider(bluetoothProvider: BCUiBluetoothProvider) {
        providerRepository.bluetoothProvider = bluetoothProvider
    }

    override fun setCameraProvider(cameraProvider: BCUiCameraProvider) {
        providerRepository.cameraProvider = cameraProvider
    }

    override fun setCardProvider(cardProvider: BCUiCardProvider) {
        providerRepository.cardProvider = cardProvider
    }

    override fun setContextProvider(contextProvider: BCUiContextProvider) {
        providerRepository.contextProvider = contextProvider
    }

    override fun setCustomImageProvider(customImageProvider: BCUiCustomImageProvider) {
        providerRepository.customImageProvider = customImageProvider
    }

    override fun setCustomLayoutProvider(customLayoutProvider: BCUiCustomLayoutProvider) {
        providerRepository.customLayoutProvider = customLayoutProvider
    }

    override fun setCustomOnboardingProvider(customOnboardingProvider: BCUiCustomOnboardingProvider) {
        providerRepository.customOnboardingProvider = customOnboardingProvider
    }

    override fun setCustomTextProvider(customTextProvider: BCUiCustomTextProvider) {
        providerRepository.customTextProvider = customTextProvider
    }

    override fun setExtendedCustomTextProvider(extendedCustomTextProvider: BCUiExtendedCustomTextProvider) {
        providerRepository.extendedCustomTextProvider = extendedCustomTextProvider
    }

    override fun setLoadingViewProvider(loadingViewProvider: BCUiLoadingViewProvider) {
        providerRepository.loadingViewProvider = loadingViewProvider
    }

    override fun setLocationProvider(locationProvider: BCUiLocationProvider) {
        providerRepository.locationProvider = locationProvider
    }

    /**
     * Preference setters like this one write to UserRepository and do not touch the stored config.
     */
    override fun setPinHandlingMode(pinHandlingMode: BCUiPinHandlingMode) {
        userRepository.pinHandlingMode = pinHandlingMode
    }

    override fun setPlaySound(playSound: Boolean) {
        userRepository.canPlaySound = playSound
    }

    /**
     * Changes the host in the stored config in place, so later calls to hasOnboardedCards use the
     * new value.
     */
    override fun setSdkHost(sdkHost: String) {
        settingsRepository.config.sdkHost = sdkHost
    }

    override fun setSettingsProvider(settingsProvider: BCUiSettingsProvider) {
        providerRepository.settingsProvider = settingsProvider
    }

    /**
     * A null scheme is accepted and stored as given.
     */
    override fun setUrlScheme(urlScheme: String?) {
        settingsRepository.config.urlScheme = urlScheme
    }

    override fun setUseBiometrics(useBiometrics: Boolean) {
        userRepository.useBiometrics = useBiometrics
    }

    override fun setVibrate(vibrate: Boolean) {
        userRepository.canVibrate = vibrate
    }
}
