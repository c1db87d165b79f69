/*
 * Declares a disposable service that takes navigation requests either one at a time through direct
 * execution or from a view request stream it subscribes to.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation;

import at.privatra.sdk.ui.presentation.viewservices.ViewRequest;

import io.reactivex.rxjava3.disposables.Disposable;

public interface NavigationService extends Disposable {
    void executeNavigationRequest(NavigationRequest navigationRequest);

    void subscribeViewRequest(ViewRequest<NavigationRequest> viewRequest);

    /**
     * Redeclared from Disposable, alongside isDisposed.
     */
    @Override
    void dispose();

    boolean isDisposed();
}
