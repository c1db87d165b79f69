package at.privatra.sdk.ui.presentation.viewservices;

import reactive.EventStream;

/**
 * Read side of a request channel; ViewRequestImpl adds raise() to publish requests.
 */
public interface ViewRequest<TModel> {
    EventStream<TModel> getNotifications();
}
