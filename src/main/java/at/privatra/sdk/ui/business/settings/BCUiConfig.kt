/*
 * Holds the settings a host app supplies to set up the UI layer: environment and host, the host
 * app user, location options, welcome page look, and feature switches.
 */
package at.privatra.sdk.ui.business.settings

import android.location.Location
import android.net.Uri
import androidx.annotation.ColorInt
import at.privatra.sdk.ui.business.models.BCUiEnvironment
import at.privatra.sdk.ui.business.models.BCUiLanguage
import at.privatra.sdk.ui.business.models.BCUiLoyaltyData

/**
 * Only supportedLanguages has no default, so it must always be given. sdkHost, hostAppUserId and
 * urlScheme are var, so a held instance can be changed in place after it is set; the settings
 * repository clears urlScheme this way.
 */
data class BCUiConfig(
    val appScheme: String? = null,
    val loyaltyData: BCUiLoyaltyData? = null,
    var sdkHost: String? = null,
    val sdkEnvironment: BCUiEnvironment = BCUiEnvironment.PRODUCTION,
    /** uniquely identify host app user */
    var hostAppUserId: String? = null,
    /** force default location (instead of real device location) */
    val forceDefaultLocation: Boolean = false,
    val defaultLocation: Location? = null,
    /** show payment success notification */
    val sendNotificationOnPaymentSuccess: Boolean = true,
    var urlScheme: String? = null,
    val supportedLanguages: List<BCUiLanguage>,
    val enableWelcomePage: Boolean = true,
    val welcomePageVideo: Uri? = null,
    @ColorInt val welcomePagePrimaryColor: Int? = null,
    @ColorInt val welcomePageSecondaryColor: Int? = null,
    val appSupportsDarkMode: Boolean = false,
    val enableTransparentBackground: Boolean = false,
    val enableLegalPage: Boolean = true,
    val appAllowsScreenshots: Boolean = false,
    val disableStatusBarColorOverride: Boolean = false,
    val enableBlueBuy: Boolean = true
)
