/*
 * Parses date strings in a given SimpleDateFormat pattern, returning null instead of throwing on
 * text that does not match.
 */
package at.privatra.sdk.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BCDateTimeUtil {

    /**
     * ISO-8601 with milliseconds and zone, e.g. 2024-03-01T12:30:00.000Z.
     */
    public static final String DATE_FORMAT_LONG = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private BCDateTimeUtil() {
    }

    /**
     * @return the parsed date, or null when the text does not match the format.
     */
    public static Date dateFromString(String date, String format) {
        try {
            // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
            // Locale.US keeps parsing independent of the device language.
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
