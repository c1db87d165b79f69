/*
 * Keeps the UI config in a relay and answers settings queries from it and from the token manager.
 * The URL scheme held in the config is parsed again on each call to get lookup, promo code,
 * retailer or payment request data. It is cleared in place, either directly or on the next move to
 * the background when the flag is set. setConfig must run first, since getConfig throws while no
 * config is held.
 */
package at.privatra.sdk.ui.business.settings

import android.content.Context
import androidx.core.net.toUri
import androidx.core.os.LocaleListCompat
import at.privatra.sdk.token.BCLanguage
import at.privatra.sdk.token.BCSdkState
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.BCTutorial
import at.privatra.sdk.ui.business.models.DeviceInfo
import at.privatra.sdk.ui.business.models.MCommerceData
import at.privatra.sdk.ui.business.models.MiniAppData
import at.privatra.sdk.ui.business.models.toBCLanguage
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserver
import at.privatra.sdk.ui.utils.coroutines.awaitCallback
import at.privatra.sdk.ui.utils.rx.subscribeIO
import com.jakewharton.rxrelay3.BehaviorRelay

class SettingsRepositoryImpl(
    private val context: Context,
    private val tokenManager: BCTokenManager,
    private val lifecycleObserver: LifecycleObserver
) : SettingsRepository {

    companion object {
        /**
         * A URL scheme with this host counts as an mCommerce request in getMCommerceData.
         */
        const val VAS_REQUEST = "vas-request"
    }

    /**
     * Keeps only the latest config, so getConfig can read it at any time; it stays empty until
     * setConfig is first called.
     */
    private val configRelay = BehaviorRelay.create<BCUiConfig>()

    private var clearUrlSchemeOnBackground: Boolean = false

    private var miniAppId: String? = null
    private var miniAppData: MiniAppData? = null

    /**
     * The flag is reset before clearing, so each request clears the scheme on just one background
     * event.
     */
    init {
        // Reset the URL scheme once the app goes to the background, if requested
        lifecycleObserver.isForeground
            .map { isForeground -> !isForeground }
            .filter { isBackground -> isBackground }
            .subscribeIO {
                if (clearUrlSchemeOnBackground) {
                    clearUrlSchemeOnBackground = false
                    clearUrlScheme()
                }
            }
    }

    /**
     * Returns null when no scheme is set or its host differs; for example, a scheme with host
     * promocode and query code=ABC, asked for host promocode and name code, gives ABC.
     */
    private fun getUrlSchemeParameter(host: String, name: String): String? =
        getConfig().urlScheme?.toUri()?.takeIf { it.host == host }?.getQueryParameter(name)

    override fun getConfig(): BCUiConfig =
        configRelay.value ?: throw Exception("Missing Privatra UI SDK config. Please set config in BCUiSDK.initialize().")

    override fun getLookupData(): String? =
        getUrlSchemeParameter("lookup", "data")

    /**
     * Matches path request-barcode, or host request-barcode, payment-request or vas-request, and
     * only while the token manager reports a registered SDK; otherwise it returns null.
     */
    override fun getMCommerceData(): MCommerceData? = getConfig().urlScheme
        ?.toUri()
        ?.takeIf {
            (
                it.path == "request-barcode" ||
                    it.host == "request-barcode" ||
                    it.host == "payment-request" ||
                    it.host == VAS_REQUEST
                ) &&
                tokenManager.state == BCSdkState.SDK_REGISTERED
        }
        ?.let { MCommerceData(it) }

    override fun getPromoCode(): String? = getUrlSchemeParameter("promocode", "code")

    override fun getRetailer(): String? = getUrlSchemeParameter("retailer", "retailerId")

    /**
     * An empty list throws just like a missing config.
     */
    override fun getSupportedLanguages(): List<BCLanguage> =
        (configRelay.value?.supportedLanguages?.takeIf { it.isNotEmpty() })?.map { it.toBCLanguage() }
            ?: throw IllegalStateException("Missing Privatra UI SDK config parameter 'supportedLanguages'. Please set config in BCUiSDK.initialize().")

    override fun getUserAgent(): String {
        val appScheme = configRelay.value?.appScheme
            ?: throw IllegalStateException("Missing Privatra UI SDK config parameter 'appScheme'. Please set config in BCUiSDK.initialize().")
        return DeviceInfo.getUserAgent(context, appScheme)
    }

    override fun isTestEnvironment(): Boolean {
        val environment = tokenManager.environment
        // Any other environment counts as not a test environment.
        return environment == BCTokenManager.Environment.STAGING || environment == BCTokenManager.Environment.SANDBOX
    }

    override fun setConfig(value: BCUiConfig) =
        configRelay.accept(value)

    /**
     * Changes the held config object instead of pushing a new one, so the relay emits nothing;
     * throws if no config is set.
     */
    override fun clearUrlScheme(): Unit =
        getConfig().run {
            urlScheme = null
        }

    override fun getClearUrlSchemeOnBackground(): Boolean = clearUrlSchemeOnBackground

    override fun getLoyaltyData(): String? =
        configRelay.value?.loyaltyData?.toJsonString()

    override fun getMiniAppData(): MiniAppData? =
        miniAppData

    override fun getMiniAppId(): String? =
        miniAppId

    override suspend fun requestTutorial(): BCTutorial =
        awaitCallback {
            tokenManager.requestTutorial(it)
        }

    /**
     * Hands the mapped supported languages to the token manager, so this throws when they are
     * missing or empty.
     */
    override fun getLocales(): LocaleListCompat =
        tokenManager.setLanguages(getSupportedLanguages())

    override fun setClearUrlSchemeOnBackground(value: Boolean) {
        clearUrlSchemeOnBackground = value
    }

    override fun setMiniAppData(value: MiniAppData?) {
        miniAppData = value
    }

    override fun setMiniAppId(value: String?) {
        miniAppId = value
    }
}
