/*
 * Turns a ByteBuffer into spaced uppercase hex, and a microsecond count into an HH:mm:ss.SSS clock
 * string, using only static methods and no shared state.
 */
package camerax.pigeon;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Helpers for byte and time formatting. */
public abstract class ByteFormats {

    /** Render a ByteBuffer as uppercase hex bytes separated by spaces. */
    public static String toHexString(ByteBuffer buffer) {
        if (buffer == null) {
            return "null";
        }
        // The position is saved and restored in finally, so reading the remaining bytes leaves the
        // caller's buffer where it was, even if formatting throws.
        int originalPosition = buffer.position();
        try {
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            var sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                sb.append(String.format("%02X ", bytes[i]));
            }
            // Trim drops the space after the last byte, so 0x0A, 0xFF gives "0A FF"; an empty
            // buffer gives "".
            return sb.toString().trim();
        } finally {
            ((Buffer) buffer).position(originalPosition);
        }
    }

    /** Format a duration given in microseconds as HH:mm:ss.SSS. */
    public static String formatMicros(long micros) {
        // Truncates to whole milliseconds, then removes hours, minutes and seconds in turn:
        // 3,723,004,000 µs is 3,723,004 ms, which gives 01:02:03.004.
        long millis = TimeUnit.MICROSECONDS.toMillis(micros);
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes =
                TimeUnit.MILLISECONDS.toMinutes(millis - TimeUnit.HOURS.toMillis(hours));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(
                millis
                        - TimeUnit.HOURS.toMillis(hours)
                        - TimeUnit.MINUTES.toMillis(minutes));
        long ms =
                millis
                        - TimeUnit.HOURS.toMillis(hours)
                        - TimeUnit.MINUTES.toMillis(minutes)
                        - TimeUnit.SECONDS.toMillis(seconds);

        // Hours never wrap at 24, so 25 hours prints as "25"; Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", hours, minutes, seconds, ms);
    }
}
