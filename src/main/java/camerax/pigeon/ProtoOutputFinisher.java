/*
 * Wraps a filled buffer as SerializedBytes only when the output's position equals its limit. For
 * example, position 10 with limit 12 throws IllegalStateException.
 */
package camerax.pigeon;

import com.google.android.gms.internal.measurement.CodedOutputBuffer;
import com.google.android.gms.internal.measurement.SerializedBytes;

public abstract class ProtoOutputFinisher {

    public static final SerializedBytes finishSerialization(CodedOutputBuffer output, byte[] buffer) {
        if (output.position - output.limit != 0) {
            throw new IllegalStateException("Did not write as much data as expected.");
        } else {
            return new SerializedBytes(buffer);
        }
    }
}
