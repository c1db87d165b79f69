package at.privatra.sdk.ui.presentation.viewservices.lifecycle;

import reactive.EventStream;

public interface LifecycleObserver {
    /**
     * Boolean stream of foreground state for subscribers to observe.
     */
    EventStream<Boolean> isForeground();
}
