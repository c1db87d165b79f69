/*
 * Declares the synchronous settings contract: UI config, an environment flag, locales and
 * supported languages, URL-scheme handling, and accessors for promo, retailer, lookup, loyalty,
 * mini-app and commerce data.
 */
package at.privatra.sdk.ui.business.settings;

import androidx.core.os.LocaleListCompat;

import at.privatra.sdk.token.BCLanguage;
import at.privatra.sdk.token.BCTutorial;
import at.privatra.sdk.ui.business.models.MCommerceData;
import at.privatra.sdk.ui.business.models.MiniAppData;

import java.util.List;

/**
 * Extends SettingsRepositorySuspend, so any implementation must also provide every member declared
 * there.
 */
public interface SettingsRepository extends SettingsRepositorySuspend {
    BCUiConfig getConfig();
    void setConfig(BCUiConfig config);
    boolean isTestEnvironment();
    void clearUrlScheme();
    /**
     * Pairs with getClearUrlSchemeOnBackground below; clearUrlScheme is a separate immediate
     * action.
     */
    void setClearUrlSchemeOnBackground(boolean value);
    boolean getClearUrlSchemeOnBackground();
    String getPromoCode();
    String getRetailer();
    LocaleListCompat getLocales();
    List<BCLanguage> getSupportedLanguages();
    String getLookupData();
    String getLoyaltyData();
    void setMiniAppId(String id);
    String getMiniAppId();
    String getUserAgent();
    MCommerceData getMCommerceData();
    MiniAppData getMiniAppData();
    void setMiniAppData(MiniAppData miniAppData);
}
