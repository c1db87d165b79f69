/*
 * Turns a card menu into what the settings screen needs: a load event with title and URL, flat row
 * lists for the card and wallet sections, and a visibility flag for each section. cardMenu must be
 * assigned before any getter runs. Each list is built fresh on every call, with a header row
 * followed by that section's action rows, and is handed to SettingsAdapter.
 */
package at.privatra.sdk.ui.features.settings

import android.app.Application
import android.view.View

import androidx.lifecycle.ViewModel

import at.privatra.sdk.token.BCCardMenu
import at.privatra.sdk.token.BCLanguage
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BCUiLanguage
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.provider.BCUICustomTextItem
import at.privatra.sdk.ui.presentation.extensions.getCustomString

import java.util.LinkedList

internal class BCUiSettingsViewModel(
    private val context: Application,
    private val notificationRepository: NotificationRepository,
    private val providerRepository: ProviderRepository,
    private val settingsRepository: SettingsRepository
) : ViewModel() {

    /**
     * Being lateinit, reading this before it is assigned throws
     * UninitializedPropertyAccessException, so every getter below depends on the caller setting it
     * first.
     */
    lateinit var cardMenu: BCCardMenu

    /**
     * Nothing is posted when url is null; a null displayName falls back to the default settings
     * title.
     */
    fun onLoad(displayName: String?, url: String?) {
        url?.let {
            val viewTitle = displayName ?: context.getString(R.string.bcui_settings_title)
            val viewEvent = BCUiSettingsViewEventOnLoad(viewTitle, url)
            notificationRepository.post(viewEvent)
        }
    }

    fun getCardItems(): LinkedList<SettingsItem> {
        val cardItems = LinkedList<SettingsItem>()
        // A null cardSection yields an empty list; each card adds one header and then one cell per
        // item, so two cards with three items each give eight rows.
        cardMenu.cardSection?.forEach {
            val cardDisplayName: String = it.displayName.orEmpty()
            // The resource string is used as a format pattern, and a null uniqueId is formatted as
            // an empty string.
            val placeHolder: String =
                context.getCustomString(R.string.bcui_cardmenu_cardPlaceholder).format(
                    it.uniqueId.orEmpty()
                )
            cardItems.add(SettingsHeaderItem(cardDisplayName, placeHolder))

            val actions = it.items
                ?.map { sectionItem -> SettingsCellItem(sectionItem) }
            if (actions != null) cardItems.addAll(actions)
        }
        return cardItems
    }

    fun getWalletItems(): LinkedList<SettingsItem> {
        val walletItems = LinkedList<SettingsItem>()
        if (cardMenu.walletSection != null) {
            // Any failure falls back to English: an empty locales list throws on index 0, and a
            // language such as "xx" has no BCUiLanguage constant, so valueOf throws. A null locale
            // uses the EN name, while "de" becomes "DE" and is looked up directly.
            val uiLanguage =
                try {
                    val locale = settingsRepository.locales[0]
                    BCUiLanguage.valueOf(locale?.language?.uppercase() ?: BCLanguage.EN.name)
                } catch (e: Exception) {
                    BCUiLanguage.EN
                }

            // A localized custom title from the provider wins; if there is no provider or it
            // returns null, the section's displayName is used, or empty text.
            val title: String =
                providerRepository.customTextProvider
                    ?.getLocalizedCustomText(BCUICustomTextItem.bcui_settings_wallet_title, uiLanguage)
                    ?: (cardMenu.walletSection?.displayName.orEmpty())

            val placeHolder: String =
                context.getCustomString(R.string.bcui_cardmenu_walletPlaceholder).format(
                    cardMenu.walletSection?.uniqueId.orEmpty()
                )
            walletItems.add(SettingsHeaderItem(title, placeHolder))
        }

        // When walletSection is null this chain is null too, so no rows are added without a
        // header.
        val actions = cardMenu.walletSection
            ?.items
            ?.map { sectionItem -> SettingsCellItem(sectionItem) }
        if (actions != null) walletItems.addAll(actions)
        return walletItems
    }

    /**
     * GONE rather than INVISIBLE, so a missing section takes no layout space.
     */
    fun getCardSectionVisibility(): Int {
        return if (cardMenu.cardSection != null) View.VISIBLE else View.GONE
    }

    fun getWalletSectionVisibility(): Int {
        return if (cardMenu.walletSection != null) View.VISIBLE else View.GONE
    }

}
