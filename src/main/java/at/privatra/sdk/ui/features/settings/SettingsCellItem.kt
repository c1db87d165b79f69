package at.privatra.sdk.ui.features.settings

import at.privatra.sdk.token.BCCardMenuSectionItem

/**
 * Wraps one card menu section item so the adapter shows it as a cell row.
 */
internal class SettingsCellItem(val sectionItem: BCCardMenuSectionItem) : SettingsItem()
