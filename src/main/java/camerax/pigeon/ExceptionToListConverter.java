/*
 * Flattens a Throwable into three strings: its toString, its simple class name, then its cause
 * plus stack trace text. A null argument throws NullPointerException.
 */
package camerax.pigeon;

import android.util.Log;

import java.util.ArrayList;

public abstract class ExceptionToListConverter {

    public static ArrayList exceptionToList(Throwable exception) {
        ArrayList list = new ArrayList(3);
        list.add(exception.toString());
        list.add(exception.getClass().getSimpleName());
        list.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return list;
    }
}
