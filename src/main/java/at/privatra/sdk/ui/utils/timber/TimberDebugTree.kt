/*
 * Logs nothing. isLoggable always returns false, so log never forwards to DebugTree.
 */
package at.privatra.sdk.ui.utils.timber

import timber.log.Timber

class TimberDebugTree : Timber.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (isLoggable(tag, priority)) {
            super.log(priority, tag, message, t)
        }
    }

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return false
    }
}
