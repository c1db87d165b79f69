package at.privatra.sdk.ui.features.settings

/**
 * Header row data, where uniqueId holds the already formatted placeholder text.
 */
internal class SettingsHeaderItem(val displayName: String, val uniqueId: String) : SettingsItem()
