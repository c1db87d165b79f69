package at.privatra.sdk.token

import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * The languages the SDK offers content in; [name] is the upper-case language code.
 */
enum class BCLanguage(val locale: Locale) {
    DEFAULT(Locale.ENGLISH),
    EN(Locale.ENGLISH),
    DE(Locale.GERMAN),
    IT(Locale.ITALIAN);

    /** True when [locale] has this language. */
    fun compareTo(locale: Locale): Boolean = this.locale.language == locale.language
}

/**
 * Provides a helper method to easily select the correct language from a list.
 */

internal fun getCurrentLanguage(availableLanguages: List<BCLanguage>): BCLanguage {
    // Throws NoSuchElementException if availableLanguages is empty. Otherwise the returned list is
    // never empty, so index 0 exists.
    val currentLocales = getCurrentLocaleList(availableLanguages)
    // Only the top preferred locale is matched. After that it falls back to English, then to the
    // first available language.
    return availableLanguages.firstOrNull {
        it.compareTo(
            currentLocales[0] ?: BCLanguage.DEFAULT.locale
        )
    }
        ?: availableLanguages.firstOrNull { it == BCLanguage.EN }
        ?: availableLanguages.first()
}

internal fun getCurrentLocaleList(availableLanguages: List<BCLanguage>): LocaleListCompat {
    val localeList = mutableListOf<Locale>()
    val deviceLocales = LocaleListCompat.getDefault()
    for (index in 0 until deviceLocales.size()) {
        val locale = deviceLocales[index] ?: BCLanguage.DEFAULT.locale
        if (availableLanguages.any { it.compareTo(locale) }) {
            localeList.add(locale)
        }
    }
    // No device locale is supported, so one fallback entry keeps the list non-empty.
    if (localeList.isEmpty()) {
        val locale = availableLanguages.firstOrNull { it == BCLanguage.EN }
            ?: availableLanguages.first()
        localeList.add(locale.locale)
    }
    return LocaleListCompat.create(*localeList.toTypedArray())
}
