/*
 * Reports any failed request to the given callback as one internal exception, whatever the
 * callback's result type.
 */
package at.privatra.sdk.token

internal object CallbackHelper {
    /** Reports a failed request; the cause has been logged by the caller. */
    fun <T> deliverError(callback: BCTokenManager.BCTokenResultCallback<T>) {
        callback.onError(BCTokenInternalException())
    }
}
