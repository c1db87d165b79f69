/*
 * Runs handleBackground on an executor thread and delivers its outcome on the main looper. A
 * thrown exception is stored in lastException and routed to handleError; otherwise the returned
 * value goes to handleResult.
 */
package at.privatra.sdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BCBackgroundTask<Params, Progress, Result> {

    /**
     * With an unbounded LinkedBlockingQueue a ThreadPoolExecutor never grows past its 5 core
     * threads, so the 128 maximum is never reached and extra tasks wait in the queue.
     */
    public static final Executor THREAD_POOL_EXECUTOR =
            new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Exception lastException;

    public abstract void handleResult(Result result);

    public abstract void handleError(Exception error);

    public abstract Result handleBackground(Params... params)
            throws Exception;

    @SafeVarargs
    public final void executeOnExecutor(Executor exec, final Params... params) {

        exec.execute(() -> {
            Result res = null;
            try {
                res = handleBackground(params);
            } catch (Exception e) {
                lastException = e;
            }
            // deliver the outcome on the main thread
            final Result result = res;
            mainHandler.post(() -> {
                // lastException is written on the worker thread before the post, so this
                // main-thread check sees it.
                if (lastException != null)
                    handleError(lastException);
                else
                    handleResult(result);
            });
        });
    }
}
