/*
 * Internal event from the generic chooser carrying the selected position as an int, not checked
 * against any range.
 */
package at.privatra.sdk.ui.features.genericchooser;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class GenericChooserViewEventOnSelected extends GenericChooserViewEvent {

    public final int index;

    public GenericChooserViewEventOnSelected(int index) {
        super(BCUiEventType.INTERNAL);
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

}
