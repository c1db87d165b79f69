/*
 * The list has no nullability annotation, so Kotlin callers receive it as a platform type.
 */
package at.privatra.sdk.ui.features.provider;

import java.util.List;

import at.privatra.sdk.token.BCCardMenuSectionItem;

/**
 * Supplies the wallet's settings entries.
 */
public interface BCUiSettingsProvider {
    List<BCCardMenuSectionItem> getCustomSettings();
}
