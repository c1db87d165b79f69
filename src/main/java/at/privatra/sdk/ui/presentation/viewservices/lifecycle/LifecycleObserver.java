/*
 * Declares a stream of boolean values that tells whether the UI is in the foreground.
 */
package at.privatra.sdk.ui.presentation.viewservices.lifecycle;

import io.reactivex.rxjava3.core.Observable;

public interface LifecycleObserver {
    Observable<Boolean> isForeground();
}
