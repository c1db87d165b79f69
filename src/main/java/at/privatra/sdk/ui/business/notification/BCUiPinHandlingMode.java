package at.privatra.sdk.ui.business.notification;

/**
 * Governs if app or SDK handle the entry and creation of pins
 */
public enum BCUiPinHandlingMode {
    /**
     * SDK handles pin entry screen
     */
    DEFAULT,
    /**
     * App handles pin input and creation
     */
    PINCREATEDBYAPP,
    /**
     * App handles pin input only
     */
    PINVERIFIEDBYAPP
}
