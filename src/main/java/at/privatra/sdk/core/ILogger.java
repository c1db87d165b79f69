/*
 * Lists the logging calls an implementation must offer, with android.util.Log's names and
 * signatures plus dev, so callers can log through this interface instead of Log itself.
 */
package at.privatra.sdk.core;

/**
 * The logging calls of {@link Logger}, which mirror android.util.Log.
 */
public interface ILogger {

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    /**
     * dev has no counterpart in android.util.Log; what it does depends on the implementation.
     */
    int dev(String tag, String msg);

    int dev(String tag, String msg, Throwable tr);

    String getStackTraceString(Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    boolean isLoggable(int lvl);

    boolean isLoggable(String tag, int level);

    int println(int priority, String tag, String msg);

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, Throwable tr);

    int w(String tag, String msg, Throwable tr);

    int wtf(String tag, String msg);

    int wtf(String tag, Throwable tr);

    int wtf(String tag, String msg, Throwable tr);
}
