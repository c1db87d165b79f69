package at.privatra.sdk.ui.presentation.viewservices.progress;

import disposables.Disposable;

import state.StateValue;

public interface ProgressService extends Disposable {
    StateValue<Boolean> getProgressVisible();

    /**
     * Visibility is read as state through getProgressVisible; this call sets the forced flag.
     */
    void forceProgress(boolean forced);

    @Override
    void dispose();

    boolean isDisposed();
}
