/*
 * Internal card-view event reporting whether the card container is scrolling, through a flag fixed
 * at construction.
 */
package at.privatra.sdk.ui.features.card;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUICardViewEventOnCardContainerIsScrolling extends BCUiCardViewEvent {

    public final boolean isScrolling() {
        return scrolling;
    }

    /**
     * Final, so each change of scroll state needs a new event object.
     */
    public final boolean scrolling;

    public BCUICardViewEventOnCardContainerIsScrolling(boolean scrolling) {
        super(BCUiEventType.INTERNAL);
        this.scrolling = scrolling;
    }

}
