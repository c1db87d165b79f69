package at.privatra.sdk.token

import android.annotation.SuppressLint
import at.privatra.sdk.core.BCBackgroundTask
import at.privatra.sdk.token.BCTokenManager.BCTokenResultCallback

/**
 * Helper function that wraps a BCBackgroundTask which can be used to call the given [block] returning some value
 * and deliver it to the [BCTokenManager.BCTokenResultCallback] or error.
 *
 * @param block The logic to execute in the background which should return some value. In case of an exception we will deliver a general [BCTokenInternalException] to the callback with this function.
 * @returns None - Returns the given result of [block] in the [BCTokenManager.BCTokenResultCallback].
 */
@SuppressLint("StaticFieldLeak")
internal fun<T> BCTokenResultCallback<T>.request(block: () -> T) {
    // The task object is anonymous and started right away; no reference to it is kept here.
    object : BCBackgroundTask<Void, Void, T>() {
        override fun handleBackground(vararg params: Void?): T {
            return block()
        }

        override fun handleError(error: Exception) {
            // Inside the anonymous object, this::class names the task class. Only the message of
            // the failure is logged, not its stack trace.
            BCLog.e("${BCTokenManager::class.java.simpleName} - Failed to request ${this::class.java.name}", error.message)
            // The callback never sees the original exception, only a new BCTokenInternalException.
            this@request.onError(BCTokenInternalException())
        }

        override fun handleResult(result: T) {
            this@request.onResult(result)
        }
    }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
}
