/*
 * Declares a disposable service that takes message requests in two ways: from a view request
 * stream it subscribes to, or one at a time through direct execution.
 */
package at.privatra.sdk.ui.presentation.viewservices.message;

import at.privatra.sdk.ui.presentation.viewservices.ViewRequest;

import io.reactivex.rxjava3.disposables.Disposable;

public interface MessageService extends Disposable {
    void subscribeMessageRequests(ViewRequest<MessageRequest> viewRequest);

    void executeMessageRequest(MessageRequest messageRequest);

    /**
     * Redeclared from Disposable, alongside isDisposed.
     */
    @Override
    void dispose();

    boolean isDisposed();
}
