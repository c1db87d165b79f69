package at.privatra.sdk.ui.utils.coroutines

import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenManager
import com.jakewharton.rxrelay3.BehaviorRelay
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Passes a [BCTokenManager.BCTokenResultCallback] to [block] and suspends until it is called.
 * Depending on the result, uses continuations to resume with result or exception
 *
 * @param block lambda which receives the callback and starts the operation.
 */
suspend fun <T> awaitCallback(
    block: (BCTokenManager.BCTokenResultCallback<T>) -> Unit
): T = suspendCancellableCoroutine { continuation: CancellableContinuation<T> ->
    block(object :
        BCTokenManager.BCTokenResultCallback<T> {
        // Resuming twice throws IllegalStateException, so the operation must call one callback at
        // most once. A result arriving after cancellation is dropped.
        override fun onResult(result: T) {
            continuation.resume(result)
        }
        override fun onError(error: BCTokenException) {
             continuation.resumeWithException(error)
        }
    })
}

/**
 * Executes the given [block] suspend block of code with a progress indicator within the given CoroutineScope.
 *
 * @param progress The callback which implements the logic of starting/stopping the progress indicator.
 * @param timeout The maximum time allowed for running the code block; not limited if not positive.
 * @param interval Not used.
 * @param block The suspend block of code to be executed.
 * @return The result of the code block.
 */
suspend fun <T> CoroutineScope.runWithProgress(
    progress: BehaviorRelay<Boolean>?,
    timeout: Long = -1,
    interval: Long = 1000,
    block: suspend () -> T
): T {
    // Progress management
    val progressJob = launch {
        // Reports true on start. The finally reports false however the job ends, including
        // cancellation.
        try {
            progress?.accept(true)
            // Suspends until this job is cancelled
            coroutineContext[Job]!!.join()
        } finally {
            progress?.accept(false)
        }
    }
    // The block runs in the receiver scope, concurrently with the progress job.
    val jobResult = async { block() }
    // Await the result, within the timeout if one is set
    return try {
        if (timeout > 0) withTimeout(timeout) { jobResult.await() } else jobResult.await()
    } finally {
        // Cancelling wakes the join, so the finally reports false; a block past the timeout is
        // cancelled too.
        progressJob.cancel()
        jobResult.cancel()
    }
}
