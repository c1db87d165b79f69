/*
 * It uses its own method name and item type, so one class can implement both text providers
 * without any clash.
 */
package at.privatra.sdk.ui.features.provider

import at.privatra.sdk.ui.business.models.BCUiLanguage

/** Like [BCUiCustomTextProvider] for [BCUIExtendedCustomTextItem]; used when the server enables it. */
interface BCUiExtendedCustomTextProvider {
    fun getLocalizedExtendedCustomText(item: BCUIExtendedCustomTextItem, language: BCUiLanguage): String?
}
