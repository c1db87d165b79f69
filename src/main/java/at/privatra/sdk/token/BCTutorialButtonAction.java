package at.privatra.sdk.token;

/**
 * Describes the action to perform when a tutorial button is pressed.
 */
public enum BCTutorialButtonAction {
    /**
     * Open the linked web page in an external browser
     */
    EXTERNAL_BROWSER,
    /**
     * Open the linked web page in an internal browser
     */
    INTERNAL_BROWSER,
    /**
     * Skip the tutorial
     */
    SKIP,
    /**
     * Continue the tutorial
     */
    CONTINUE,
    /**
     * Go to onboarding
     */
    ONBOARDING,
    /**
     * Restart the tutorial
     */
    RESTART
}
