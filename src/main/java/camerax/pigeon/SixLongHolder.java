/*
 * Copies six values from a SixLongSource into Long fields by cast, so each field may be null.
 * Construction fails with ClassCastException if any source value is not a Long, and with
 * NullPointerException if the source itself is null.
 */
package camerax.pigeon;

import values.SixLongSource;

public final class SixLongHolder {

    public final Long minFrameDuration;
    public final Long maxFrameDuration;
    public final Long minExposureTime;
    public final Long maxExposureTime;
    public final Long bufferCount;
    public final Long timeoutMillis;

    public SixLongHolder(SixLongSource source) {
        minFrameDuration = (Long) source.minFrameDuration;
        maxFrameDuration = (Long) source.maxFrameDuration;
        minExposureTime = (Long) source.minExposureTime;
        maxExposureTime = (Long) source.maxExposureTime;
        bufferCount = (Long) source.bufferCount;
        timeoutMillis = (Long) source.timeoutMillis;
    }
}
