/*
 * Adapts Application.ActivityLifecycleCallbacks to a single function: each created activity is
 * passed to the callback, and every other lifecycle event is ignored.
 */
package at.privatra.sdk.ui.libraries.com.yariksoffice.lingver

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class LingverActivityLifecycleCallbacks(private val callback: (Activity) -> Unit) :
    Application.ActivityLifecycleCallbacks {
    /**
     * Only the activity reaches the callback; the saved instance state is not passed on.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        callback(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
