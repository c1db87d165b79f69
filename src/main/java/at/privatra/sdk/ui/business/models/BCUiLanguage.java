package at.privatra.sdk.ui.business.models;

/**
 * Represents available languages for the UI.
 */
public enum BCUiLanguage {
    /**
     * English language
     */
    EN,
    /**
     * German language
     */
    DE,
    /**
     * Italian language
     */
    IT
}
