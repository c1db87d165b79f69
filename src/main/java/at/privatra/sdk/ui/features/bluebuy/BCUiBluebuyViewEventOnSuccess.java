/*
 * Data-free success event for the bluebuy view, tagged BCUiEventType.ALL when constructed.
 */
package at.privatra.sdk.ui.features.bluebuy;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiBluebuyViewEventOnSuccess extends BCUiBluebuyViewEvent {

    /**
     * Having no fields, one shared instance can stand for this event.
     */
    public static final BCUiBluebuyViewEventOnSuccess INSTANCE = new BCUiBluebuyViewEventOnSuccess();

    public BCUiBluebuyViewEventOnSuccess() {
        super(BCUiEventType.ALL);
    }

}
