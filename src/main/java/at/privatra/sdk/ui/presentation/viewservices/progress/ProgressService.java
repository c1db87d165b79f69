package at.privatra.sdk.ui.presentation.viewservices.progress;

import io.reactivex.rxjava3.disposables.Disposable;

import com.jakewharton.rxrelay3.BehaviorRelay;

public interface ProgressService extends Disposable {
    BehaviorRelay<Boolean> getProgressVisible();

    /**
     * Visibility is read as state through getProgressVisible; this call adds (true) or takes back (false) one forced progress.
     */
    void forceProgress(boolean increment);

    @Override
    void dispose();

    boolean isDisposed();
}
