/*
 * Declares a getter and setter pair for each kind of UI provider: layout, onboarding, image, text,
 * extended text, card, location, camera, settings, loading view, Bluetooth and context. The
 * interface holds no state of its own, so where the providers are stored and how threads reach
 * them is up to the implementing class. The screens of the SDK read a hook through a getter. The
 * host puts one in place through the matching setter.
 */
package at.privatra.sdk.ui.business.provider;

import at.privatra.sdk.ui.features.provider.BCUiBluetoothProvider;
import at.privatra.sdk.ui.features.provider.BCUiCameraProvider;
import at.privatra.sdk.ui.features.provider.BCUiCardProvider;
import at.privatra.sdk.ui.features.provider.BCUiContextProvider;
import at.privatra.sdk.ui.features.provider.BCUiCustomImageProvider;
import at.privatra.sdk.ui.features.provider.BCUiCustomLayoutProvider;
import at.privatra.sdk.ui.features.provider.BCUiCustomOnboardingProvider;
import at.privatra.sdk.ui.features.provider.BCUiCustomTextProvider;
import at.privatra.sdk.ui.features.provider.BCUiExtendedCustomTextProvider;
import at.privatra.sdk.ui.features.provider.BCUiLoadingViewProvider;
import at.privatra.sdk.ui.features.provider.BCUiLocationProvider;
import at.privatra.sdk.ui.features.provider.BCUiSettingsProvider;

/**
 * The providers the host app (or the SDK's own screens) registered; each is null until set.
 */
public interface ProviderRepository {
    BCUiCustomLayoutProvider getCustomLayoutProvider();
    /**
     * Setters take a plain reference with no nullability annotation, so the declaration alone does
     * not forbid passing null.
     */
    void setCustomLayoutProvider(BCUiCustomLayoutProvider provider);
    BCUiCustomOnboardingProvider getCustomOnboardingProvider();
    void setCustomOnboardingProvider(BCUiCustomOnboardingProvider provider);
    BCUiCustomImageProvider getCustomImageProvider();
    void setCustomImageProvider(BCUiCustomImageProvider provider);
    BCUiCustomTextProvider getCustomTextProvider();
    void setCustomTextProvider(BCUiCustomTextProvider provider);
    /**
     * This is a separate slot from the custom text provider; nothing in the interface ties the two
     * together or picks one over the other.
     */
    BCUiExtendedCustomTextProvider getExtendedCustomTextProvider();
    void setExtendedCustomTextProvider(BCUiExtendedCustomTextProvider provider);
    BCUiCardProvider getCardProvider();
    void setCardProvider(BCUiCardProvider cardProvider);
    BCUiLocationProvider getLocationProvider();
    void setLocationProvider(BCUiLocationProvider locationProvider);
    BCUiCameraProvider getCameraProvider();
    void setCameraProvider(BCUiCameraProvider cameraProvider);
    BCUiSettingsProvider getSettingsProvider();
    void setSettingsProvider(BCUiSettingsProvider settingsProvider);
    BCUiLoadingViewProvider getLoadingViewProvider();
    void setLoadingViewProvider(BCUiLoadingViewProvider loadingViewProvider);
    BCUiBluetoothProvider getBluetoothProvider();
    void setBluetoothProvider(BCUiBluetoothProvider bluetoothProvider);
    BCUiContextProvider getContextProvider();
    void setContextProvider(BCUiContextProvider contextProvider);
}
