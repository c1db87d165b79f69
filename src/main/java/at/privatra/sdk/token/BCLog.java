/*
 * Every method forwards to one shared Logger, so setLogLevel changes logging for all callers at
 * once. RestTemplateImpl's constructor sets that level, so the latest template created wins.
 * String.valueOf makes a null message arrive as the text null.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.core.Logger;

/**
 * The SDK's one static log facade, over a shared {@link Logger}. Its level comes from the
 * environment ({@code Environment.getLogLevel()}): Logger keeps only DEV or OFF, so the calls here
 * log through dev() and production (OFF) stays silent.
 */
public final class BCLog {

    private static final Logger LOGGER = new Logger();

    private BCLog() {
    }

    public static void setLogLevel(int level) {
        LOGGER.setLogLevel(level);
    }

    public static void d(String tag, String msg) {
        LOGGER.dev(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        LOGGER.dev(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        LOGGER.dev(tag, String.valueOf(msg), tr);
    }
}
