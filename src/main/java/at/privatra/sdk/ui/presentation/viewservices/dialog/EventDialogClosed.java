/*
 * A dialog event with no fields, tagged with the INTERNAL UI event type, that signals a dialog
 * closing.
 */
package at.privatra.sdk.ui.presentation.viewservices.dialog;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class EventDialogClosed extends DialogEvent {
    /**
     * The shared instance is enough because every instance holds the same state.
     */
    public static final EventDialogClosed INSTANCE = new EventDialogClosed();

    public EventDialogClosed() {
        super(BCUiEventType.INTERNAL);
    }
}
