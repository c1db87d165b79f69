/*
 * Resolves a string resource by its resource entry name, letting injected providers replace the
 * bundled text. getString first matches the name against the custom-text enum, and on a match it
 * returns there. Otherwise it consults the extended provider, but only when the token manager
 * enables it. Repositories come lazily from Koin, and the language is fixed once, when the
 * companion first initializes.
 */
package at.privatra.sdk.ui.utils.strings

import android.content.Context
import androidx.annotation.StringRes
import at.privatra.sdk.token.BCLanguage
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.models.BCUiLanguage
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.provider.BCUICustomTextItem
import at.privatra.sdk.ui.features.provider.BCUIExtendedCustomTextItem
import at.privatra.sdk.ui.injection.KoinComponent
import java.util.Locale

class BCCustomStringUtil {

    companion object : KoinComponent {
        private val providerRepositoryLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<ProviderRepository>() }
        private val settingsRepositoryLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<SettingsRepository>() }

        /**
         * Evaluated once when the companion is first accessed. Reading the locales then forces the
         * settings repository to resolve from Koin. Any exception, including an empty locale list
         * or a code with no matching constant, falls back to EN.
         */
        private val defaultLanguage: BCUiLanguage = try {
            val localeList = settingsRepositoryLazy.value.locales
            // Example: a first locale of de_AT gives language "de", then "DE". valueOf takes that
            // only if BCUiLanguage has such a constant.
            val languageCode = localeList[0]?.language?.uppercase(Locale.ROOT) ?: BCLanguage.EN.name
            BCUiLanguage.valueOf(languageCode)
        } catch (e: Exception) {
            BCUiLanguage.EN
        }

        fun getString(context: Context, @StringRes resourceId: Int): String {
            var resultString = context.getString(resourceId)
            val resourceName = context.resources.getResourceEntryName(resourceId)
            val providerRepository = providerRepositoryLazy.value
            val customTextProvider = providerRepository.customTextProvider

            var customTextItem: BCUICustomTextItem? = null
            try {
                // valueOf throws for names that aren't constants. The exception is swallowed, so
                // customTextItem stays null.
                customTextItem = BCUICustomTextItem.valueOf(resourceName)
            } catch (e: Exception) {
            }

            if (customTextItem != null) {
                customTextProvider?.getLocalizedCustomText(customTextItem, defaultLanguage)?.let {
                    resultString = it
                }
                // Returns on any name match, even when the provider is null or yields null. Such
                // names never reach the extended provider.
                return resultString
            }

            val extendedCustomTextProvider = providerRepository.extendedCustomTextProvider
            val enabledExtendedCustomTextProvider = try {
                // Any exception while reading the flag counts as disabled.
                BCTokenManager.Instance.get().isEnableExtendedCustomTextProvider
            } catch (e: Exception) {
                false
            }

            if (!enabledExtendedCustomTextProvider || extendedCustomTextProvider == null) {
                return resultString
            }

            var extendedCustomTextItem: BCUIExtendedCustomTextItem? = null
            try {
                extendedCustomTextItem = BCUIExtendedCustomTextItem.valueOf(resourceName)
            } catch (e: Exception) {
            }

            if (extendedCustomTextItem != null) {
                extendedCustomTextProvider.getLocalizedExtendedCustomText(extendedCustomTextItem, defaultLanguage)?.let {
                    resultString = it
                }
            }

            return resultString
        }
    }
}
