package at.privatra.sdk.ui.presentation.viewservices.progress;

import io.reactivex.rxjava3.disposables.Disposable;

import com.jakewharton.rxrelay3.BehaviorRelay;

public interface ProgressService extends Disposable {
    BehaviorRelay<Boolean> getProgressVisible();

    /**
     * Visibility is read as state through getProgressVisible; this call sets the forced flag.
     */
    void forceProgress(boolean forced);

    @Override
    void dispose();

    boolean isDisposed();
}
