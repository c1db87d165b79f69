/*
 * Pushes each value passed to raise onto a PublishSubject and hands that subject out as the
 * observable stream.
 */
package at.privatra.sdk.ui.presentation.viewservices;

import io.reactivex.rxjava3.subjects.PublishSubject;

import io.reactivex.rxjava3.core.Observable;

public final class ViewRequestImpl<TModel> implements ViewRequest<TModel> {
    public final PublishSubject<TModel> notifications = PublishSubject.create();

    @Override
    public Observable<TModel> getNotifications() {
        return notifications;
    }

    /**
     * PublishSubject keeps no history, so a request raised before anyone subscribes is not
     * delivered.
     */
    public final void raise(TModel request) {
        notifications.onNext(request);
    }
}
