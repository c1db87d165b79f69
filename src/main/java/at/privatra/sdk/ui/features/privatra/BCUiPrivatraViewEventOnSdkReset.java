/*
 * Data-free privatra-view event for an SDK reset, tagged ALL, with one shared INSTANCE for reuse.
 */
package at.privatra.sdk.ui.features.privatra;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiPrivatraViewEventOnSdkReset extends BCUiPrivatraViewEvent {

    public static final BCUiPrivatraViewEventOnSdkReset INSTANCE = new BCUiPrivatraViewEventOnSdkReset();

    public BCUiPrivatraViewEventOnSdkReset() {
        super(BCUiEventType.ALL);
    }

}
