/*
 * Declares a stream through which requests of type TModel reach a view.
 */
package at.privatra.sdk.ui.presentation.viewservices;

import io.reactivex.rxjava3.core.Observable;

public interface ViewRequest<TModel> {
    Observable<TModel> getNotifications();
}
