/*
 * Defines the UI SDK as an abstract class. The host app obtains an implementation from
 * createInstance and then passes in providers and settings through the abstract setters. The
 * companion remembers the returned object, and six of the setters also exist on the companion,
 * where they look that object up on every call. hasOnboardedCards is a suspend function, so it
 * must be called from a coroutine.
 */
package at.privatra.sdk.ui.business

import android.app.Application
import at.privatra.sdk.token.BCCustomLegalProvider
import at.privatra.sdk.ui.business.notification.BCUiPinHandlingMode
import at.privatra.sdk.ui.business.settings.BCUiConfig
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

/**
 * Entry point of the UI SDK for the host app. The startup Initializer must have run before
 * [createInstance]; the static setters forward to the instance created last.
 */
abstract class BCUiSdk {

    companion object {
        /**
         * Overwritten by each createInstance call and never cleared in this class.
         */
        private var instance: BCUiSdk? = null

        /**
         * Throws IllegalStateException through error when no instance exists, so a static setter
         * called too early fails at once instead of being dropped.
         */
        private val sdk: BCUiSdk
            get() = instance ?: error("BCUiSdk.createInstance has not been called")

        /**
         * JvmOverloads adds a two-argument form for Java callers with legalProvider null, and
         * JvmStatic lets Java call this method on BCUiSdk directly. The instance is stored only
         * after BCUiSdkImpl returns, so a factory that throws leaves the previous instance in
         * place.
         */
        @JvmStatic
        @JvmOverloads
        fun createInstance(
            context: Application,
            config: BCUiConfig,
            legalProvider: BCCustomLegalProvider? = null
        ): BCUiSdk = BCUiSdkImpl.createInstance(context, config, legalProvider).also { instance = it }

        /**
         * These forwarders lack JvmStatic, so Java reaches them through BCUiSdk.Companion. The
         * image, layout, onboarding, text, extended text and loading view providers, and all the
         * flag setters, have no forwarder and must be set on the instance itself.
         */
        fun setBluetoothProvider(provider: BCUiBluetoothProvider) = sdk.setBluetoothProvider(provider)
        fun setCameraProvider(provider: BCUiCameraProvider) = sdk.setCameraProvider(provider)
        fun setCardProvider(provider: BCUiCardProvider) = sdk.setCardProvider(provider)
        fun setContextProvider(provider: BCUiContextProvider) = sdk.setContextProvider(provider)
        fun setLocationProvider(provider: BCUiLocationProvider) = sdk.setLocationProvider(provider)
        fun setSettingsProvider(provider: BCUiSettingsProvider) = sdk.setSettingsProvider(provider)
    }

    /** Whether the user of the configured sdkHost has onboarded at least one card. */
    abstract suspend fun hasOnboardedCards(): Boolean

    abstract fun setBluetoothProvider(bluetoothProvider: BCUiBluetoothProvider)
    abstract fun setCameraProvider(cameraProvider: BCUiCameraProvider)
    abstract fun setCardProvider(cardProvider: BCUiCardProvider)
    abstract fun setContextProvider(contextProvider: BCUiContextProvider)
    abstract fun setCustomImageProvider(customImageProvider: BCUiCustomImageProvider)
    abstract fun setCustomLayoutProvider(customLayoutProvider: BCUiCustomLayoutProvider)
    abstract fun setCustomOnboardingProvider(customOnboardingProvider: BCUiCustomOnboardingProvider)
    abstract fun setCustomTextProvider(customTextProvider: BCUiCustomTextProvider)
    abstract fun setExtendedCustomTextProvider(extendedCustomTextProvider: BCUiExtendedCustomTextProvider)
    abstract fun setLoadingViewProvider(loadingViewProvider: BCUiLoadingViewProvider)
    abstract fun setLocationProvider(locationProvider: BCUiLocationProvider)
    abstract fun setPinHandlingMode(pinHandlingMode: BCUiPinHandlingMode)
    abstract fun setPlaySound(playSound: Boolean)
    abstract fun setSdkHost(sdkHost: String)
    abstract fun setSettingsProvider(settingsProvider: BCUiSettingsProvider)
    /**
     * Accepts null, unlike setSdkHost.
     */
    abstract fun setUrlScheme(urlScheme: String?)
    abstract fun setUseBiometrics(useBiometrics: Boolean)
    abstract fun setVibrate(vibrate: Boolean)
}
