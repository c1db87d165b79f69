/*
 * Turns Foreground's background and foreground callbacks into a replaying Boolean stream that is
 * true while the app is in the foreground.
 */
package at.privatra.sdk.ui.presentation.viewservices.lifecycle

import android.content.Context
import at.privatra.sdk.token.libraries.com.sjl.util.Foreground
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

/**
 * Follows the app's foreground state through Foreground (started activities); the stream
 * replays the current state to each new subscriber.
 */
internal class LifecycleObserverImpl(context: Context) : LifecycleObserver, Foreground.Listener {
    private val foreground = Foreground.get(context)
    /**
     * Seeded from Foreground's state at construction, so a subscriber gets a value even before the
     * first callback.
     */
    private val state = BehaviorRelay.createDefault(!foreground.isBackground)

    init {
        foreground.addListener(this)
    }

    override fun isForeground(): Observable<Boolean> = state

    override fun onBecameForeground() = state.accept(true)

    override fun onBecameBackground() = state.accept(false)
}
