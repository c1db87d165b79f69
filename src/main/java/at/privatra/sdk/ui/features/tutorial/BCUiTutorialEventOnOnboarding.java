/*
 * Defines a tutorial event with no payload that hands BCUiEventType.ALL to its parent; callers can
 * reuse the static INSTANCE.
 */
package at.privatra.sdk.ui.features.tutorial;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiTutorialEventOnOnboarding extends BCUiTutorialEvent {
    public static final BCUiTutorialEventOnOnboarding INSTANCE = new BCUiTutorialEventOnOnboarding();

    public BCUiTutorialEventOnOnboarding() {
        super(BCUiEventType.ALL);
    }
}
