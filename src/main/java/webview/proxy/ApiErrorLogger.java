/*
 * Formats a failed call into one error log line under the ProxyApiRegistrar tag. A ProxyApiError
 * contributes its code, message and details, and any other Throwable contributes its simple class
 * name and message.
 */
package webview.proxy;

import android.util.Log;

public abstract class ApiErrorLogger implements Runnable {
    public static void logError(String method, Throwable exception) {
        String logString;
        if (exception instanceof ProxyApiError) {
            ProxyApiError apiException = (ProxyApiError) exception;
            logString =
                apiException.code
                    + ": Error returned from calling "
                    + method
                    + ": "
                    + apiException.message
                    + " Details: "
                    + apiException.details;
        } else {
            // getMessage() may return null, and string concatenation then writes the text null.
            logString =
                exception.getClass().getSimpleName()
                    + ": Error returned from calling "
                    + method
                    + ": "
                    + exception.getMessage();
        }
        Log.e("ProxyApiRegistrar", logString);
    }
}
