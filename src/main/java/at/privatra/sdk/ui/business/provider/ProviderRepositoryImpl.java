/*
 * Keeps one reference for each of twelve UI provider types and exposes each through the
 * getter/setter pair that ProviderRepository requires. Data moves only by assignment: a setter
 * stores the object it is given, and the matching getter hands back that same reference with no
 * checking, copying or defaulting. Because the fields are public, other code can also read or
 * replace a provider directly without going through the accessors, with the same effect. The class
 * also implements KoinComponent, so it can reach the dependency container.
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
import at.privatra.sdk.ui.injection.KoinComponent;

import org.koin.core.Koin;

/**
 * Every field starts as null, so each getter returns null until its setter, or a direct write to
 * the field, has run, and callers must handle that case.
 */
public final class ProviderRepositoryImpl implements ProviderRepository, KoinComponent {

    /**
     * These fields are public and not final: assigning one directly is the same as calling its
     * setter, and a later write silently replaces an earlier one.
     */
    public BCUiCustomLayoutProvider customLayoutProvider;
    public BCUiCustomOnboardingProvider customOnboardingProvider;
    public BCUiCustomImageProvider customImageProvider;
    public BCUiCustomTextProvider customTextProvider;
    public BCUiExtendedCustomTextProvider extendedCustomTextProvider;
    public BCUiCardProvider cardProvider;
    public BCUiLocationProvider locationProvider;
    public BCUiCameraProvider cameraProvider;
    public BCUiSettingsProvider settingsProvider;
    public BCUiLoadingViewProvider loadingViewProvider;
    public BCUiBluetoothProvider bluetoothProvider;
    public BCUiContextProvider contextProvider;

    /**
     * Holds no container reference of its own; it passes this instance to the default
     * implementation in KoinComponent.DefaultImpls and returns what that gives back.
     */
    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    @Override
    public BCUiCustomLayoutProvider getCustomLayoutProvider() {
        return customLayoutProvider;
    }

    /**
     * Null is accepted and simply clears the provider; no other field is touched, so the setters
     * can be called in any order.
     */
    @Override
    public void setCustomLayoutProvider(BCUiCustomLayoutProvider provider) {
        customLayoutProvider = provider;
    }

    @Override
    public BCUiCustomOnboardingProvider getCustomOnboardingProvider() {
        return customOnboardingProvider;
    }

    @Override
    public void setCustomOnboardingProvider(BCUiCustomOnboardingProvider provider) {
        customOnboardingProvider = provider;
    }

    @Override
    public BCUiCustomImageProvider getCustomImageProvider() {
        return customImageProvider;
    }

    @Override
    public void setCustomImageProvider(BCUiCustomImageProvider provider) {
        customImageProvider = provider;
    }

    @Override
    public BCUiCustomTextProvider getCustomTextProvider() {
        return customTextProvider;
    }

    @Override
    public void setCustomTextProvider(BCUiCustomTextProvider provider) {
        customTextProvider = provider;
    }

    @Override
    public BCUiExtendedCustomTextProvider getExtendedCustomTextProvider() {
        return extendedCustomTextProvider;
    }

    @Override
    public void setExtendedCustomTextProvider(BCUiExtendedCustomTextProvider provider) {
        extendedCustomTextProvider = provider;
    }

    @Override
    public BCUiCardProvider getCardProvider() {
        return cardProvider;
    }

    /**
     * The parameter has the same name as the field, which is why this. is needed; without it the
     * line would assign the parameter to itself and leave the field unchanged.
     */
    @Override
    public void setCardProvider(BCUiCardProvider cardProvider) {
        this.cardProvider = cardProvider;
    }

    @Override
    public BCUiLocationProvider getLocationProvider() {
        return locationProvider;
    }

    @Override
    public void setLocationProvider(BCUiLocationProvider locationProvider) {
        this.locationProvider = locationProvider;
    }

    @Override
    public BCUiCameraProvider getCameraProvider() {
        return cameraProvider;
    }

    @Override
    public void setCameraProvider(BCUiCameraProvider cameraProvider) {
        this.cameraProvider = cameraProvider;
    }

    @Override
    public BCUiSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    @Override
    public void setSettingsProvider(BCUiSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    @Override
    public BCUiLoadingViewProvider getLoadingViewProvider() {
        return loadingViewProvider;
    }

    @Override
    public void setLoadingViewProvider(BCUiLoadingViewProvider loadingViewProvider) {
        this.loadingViewProvider = loadingViewProvider;
    }

    @Override
    public BCUiBluetoothProvider getBluetoothProvider() {
        return bluetoothProvider;
    }

    @Override
    public void setBluetoothProvider(BCUiBluetoothProvider bluetoothProvider) {
        this.bluetoothProvider = bluetoothProvider;
    }

    @Override
    public BCUiContextProvider getContextProvider() {
        return contextProvider;
    }

    /**
     * Like every setter here, this replaces any earlier value outright rather than merging with it
     * or rejecting a second registration.
     */
    @Override
    public void setContextProvider(BCUiContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }
}
