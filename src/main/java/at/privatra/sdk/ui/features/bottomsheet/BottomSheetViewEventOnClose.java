/*
 * Internal close event for a bottom sheet, carrying the tag string handed to the constructor.
 */
package at.privatra.sdk.ui.features.bottomsheet;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BottomSheetViewEventOnClose extends BottomSheetViewEvent {

    public final String getTag() {
        return tag;
    }

    /**
     * Set once by the constructor, with no null check.
     */
    public final String tag;

    public BottomSheetViewEventOnClose(String tag) {
        super(BCUiEventType.INTERNAL);
        this.tag = tag;
    }

}
