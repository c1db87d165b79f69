/*
 * Called once per text item and language; each pair independently either returns a replacement or
 * keeps the SDK's text.
 */
package at.privatra.sdk.ui.features.provider

import at.privatra.sdk.ui.business.models.BCUiLanguage

/** Implemented by the host app to replace the texts listed in [BCUICustomTextItem]; null keeps the SDK's text. */
interface BCUiCustomTextProvider {
    fun getLocalizedCustomText(item: BCUICustomTextItem, language: BCUiLanguage): String?
}
