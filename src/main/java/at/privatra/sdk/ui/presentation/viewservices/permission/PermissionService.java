/*
 * Declares a disposable service that answers whether a permission, given by name, is granted, and
 * that takes permission requests from a view request stream it subscribes to.
 */
package at.privatra.sdk.ui.presentation.viewservices.permission;

import at.privatra.sdk.ui.presentation.viewservices.ViewRequest;

import io.reactivex.rxjava3.disposables.Disposable;

public interface PermissionService extends Disposable {
    boolean isPermissionGranted(String permission);

    void subscribePermissionRequest(ViewRequest<PermissionRequest> viewRequest);

    @Override
    void dispose();

    boolean isDisposed();
}
