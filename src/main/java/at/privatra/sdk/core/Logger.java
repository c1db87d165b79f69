/*
 * Wraps android.util.Log behind ILogger and gates each call on the logLevel field, which passes a
 * message only when logLevel is at or below the method's priority. Android priorities run from
 * VERBOSE 2 to ASSERT 7, while DEV is 8 and OFF 9. With the default DEV level, the standard
 * methods return 0 without logging and only dev() writes, at error priority. OFF silences dev()
 * too.
 */
package at.privatra.sdk.core;

import android.util.Log;

public class Logger implements ILogger {


    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int VERBOSE = Log.VERBOSE;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int ASSERT = Log.ASSERT;
    /**
     * Alias of ASSERT, so the wtf methods share the assert threshold of 7.
     */
    public static final int WTF = Log.ASSERT;
    /**
     * Both sit above every Android priority: at DEV (8) only dev() passes its check, and at OFF
     * (9) none of the gated methods do.
     */
    public static final int DEV = 8;
    public static final int OFF = 9;
    public int logLevel = DEV;

    @Override
    public int d(String tag, String msg) {
        // With the default logLevel of DEV the test is 8 <= 3, so nothing is logged and 0 is
        // returned.
        if (logLevel <= DEBUG) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        if (logLevel <= DEBUG) {
            return Log.d(tag, msg, tr);
        }
        return 0;
    }

    @Override
    public int e(String tag, String msg) {
        if (logLevel <= ERROR) {
            return Log.e(tag, msg);
        }
        return 0;
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        if (logLevel <= ERROR) {
            return Log.e(tag, msg, tr);
        }
        return 0;
    }

    /**
     * Logs through Log.e, so dev messages show at error priority in logcat.
     */
    @Override
    public int dev(String tag, String msg) {
        if (logLevel <= DEV) {
            return Log.e(tag, msg);
        }
        return 0;
    }

    @Override
    public int dev(String tag, String msg, Throwable tr) {
        if (logLevel <= DEV) {
            return Log.e(tag, msg, tr);
        }
        return 0;
    }

    @Override
    public String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    @Override
    public int i(String tag, String msg) {
        if (logLevel <= INFO) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        if (logLevel <= INFO) {
            return Log.i(tag, msg, tr);
        }
        return 0;
    }

    @Override
    public boolean isLoggable(int lvl) {
        // Same comparison the gated methods use; for example, with logLevel DEV, isLoggable(8) is
        // true and isLoggable(6) is false.
        return this.logLevel <= lvl;
    }

    @Override
    public boolean isLoggable(String tag, int level) {

        // Asks the platform for the tag and ignores logLevel.
        return Log.isLoggable(tag, level);
    }

    @Override
    public int println(int priority, String tag, String msg) {
        // Not gated by logLevel; it always reaches Log.println.
        return Log.println(priority, tag, msg);
    }

    /**
     * Only two levels can be set this way: OFF stays OFF, and any other value, ERROR included,
     * becomes DEV.
     */
    public void setLogLevel(int level) {
        if (level == OFF) this.logLevel = OFF;
        else this.logLevel = DEV;
    }

    @Override
    public int v(String tag, String msg) {
        if (logLevel <= VERBOSE) {
            return Log.v(tag, msg);
        }
        return 0;
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        if (logLevel <= VERBOSE) {
            return Log.v(tag, msg, tr);
        }
        return 0;
    }

    @Override
    public int w(String tag, String msg) {
        if (logLevel <= WARN) {
            return Log.w(tag, msg);
        }
        return 0;
    }

    @Override
    public int w(String tag, Throwable tr) {
        if (logLevel <= WARN) {
            return Log.w(tag, tr);
        }
        return 0;
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        if (logLevel <= WARN) {
            return Log.w(tag, msg, tr);
        }
        return 0;
    }

    @Override
    public int wtf(String tag, String msg) {
        if (logLevel <= WTF) {
            return Log.wtf(tag, msg);
        }
        return 0;
    }

    @Override
    public int wtf(String tag, Throwable tr) {
        if (logLevel <= WTF) {
            return Log.wtf(tag, tr);
        }
        return 0;
    }

    @Override
    public int wtf(String tag, String msg, Throwable tr) {
        if (logLevel <= WTF) {
            return Log.wtf(tag, msg, tr);
        }
        return 0;
    }
}
