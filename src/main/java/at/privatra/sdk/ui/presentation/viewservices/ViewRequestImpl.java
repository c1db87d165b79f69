package at.privatra.sdk.ui.presentation.viewservices;

import subjects.EventSubject;

import reactive.EventStream;

public final class ViewRequestImpl<TModel> implements ViewRequest<TModel> {
    public final EventSubject<TModel> notifications = new EventSubject<>();

    @Override
    public EventStream<TModel> getNotifications() {
        return notifications;
    }

    /**
     * Emits into the same subject getNotifications returns, so its subscribers receive the
     * request.
     */
    public final void raise(TModel request) {
        notifications.emit(request);
    }
}
