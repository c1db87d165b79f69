/*
 * Defines a tutorial event with no fields, tagged BCUiEventType.ALL, and offers one shared
 * INSTANCE for reuse.
 */
package at.privatra.sdk.ui.features.tutorial;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiTutorialEventOnSkip extends BCUiTutorialEvent {
    public static final BCUiTutorialEventOnSkip INSTANCE = new BCUiTutorialEventOnSkip();

    public BCUiTutorialEventOnSkip() {
        super(BCUiEventType.ALL);
    }
}
