package at.privatra.sdk.ui.features.settings

/**
 * Sealed base class for settings rows, so the adapter's type switch must cover every subclass.
 */
internal sealed class SettingsItem
