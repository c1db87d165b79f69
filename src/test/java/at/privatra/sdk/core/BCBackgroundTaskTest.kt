/*
 * Checks BCBackgroundTask's split between background work and main thread delivery. A task sums
 * its Int parameters in handleBackground, and the test records the result, whether it arrived on
 * the main looper, and any error.
 */
package at.privatra.sdk.core

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class BCBackgroundTaskTest {
    private class Task(private val fail: Boolean) : BCBackgroundTask<Int, Void, Int>() {
        var result: Int? = null
        var error: Exception? = null
        var deliveredOnMain = false
        override fun handleBackground(vararg params: Int?): Int {
            if (fail) throw IllegalStateException("boom")
            return params.sumOf { it!! }
        }
        override fun handleResult(result: Int?) { this.result = result; deliveredOnMain = Looper.myLooper() == Looper.getMainLooper() }
        override fun handleError(error: Exception) { this.error = error }
    }

    private fun run(task: Task, vararg params: Int?) {
        val pool = BCBackgroundTask.THREAD_POOL_EXECUTOR as java.util.concurrent.ThreadPoolExecutor
        val done = java.util.concurrent.CountDownLatch(1)
        // The wrapping executor counts the latch down after the task's background part finishes on
        // the real pool. Awaiting the latch and then idling the main looper runs the result posted
        // there.
        task.executeOnExecutor(Executor { r -> pool.execute { r.run(); done.countDown() } }, *params)
        done.await()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun resultIsComputedInBackgroundAndDeliveredOnMainThread() {
        val task = Task(fail = false)
        run(task, 2, 3)
        assertEquals(5, task.result)
        assertEquals(true, task.deliveredOnMain)
        assertNull(task.error)
    }

    @Test fun exceptionSkipsResultAndReachesHandleError() {
        val task = Task(fail = true)
        run(task, 1)
        assertEquals("boom", task.error!!.message)
        // result stays null, so no value was stored after the failure.
        assertNull(task.result)
    }
}
