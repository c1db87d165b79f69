/*
 * Exposes one shared MessageHandler that, for any message, throws the exception
 * MessageSupport.error produces from it; the reply argument is ignored.
 */
package camerax.pigeon;

import messaging.MessageHandler;
import support.MessageSupport;

public final class ThrowingCodecTwo implements MessageHandler {
    public static final ThrowingCodecTwo INSTANCE = new ThrowingCodecTwo();

    static {
        // These registrations run once, on class load, and pair Payload with six CodecEntry
        // values, 1 through 6, each using DEFAULT mode.
        MessageSupport.register(
                MessageSupport.pair(Payload.class, new CodecEntry(1, CodecMode.DEFAULT)));
        MessageSupport.register(
                MessageSupport.pair(Payload.class, new CodecEntry(2, CodecMode.DEFAULT)));
        MessageSupport.register(
                MessageSupport.pair(Payload.class, new CodecEntry(3, CodecMode.DEFAULT)));
        MessageSupport.register(
                MessageSupport.pair(Payload.class, new CodecEntry(4, CodecMode.DEFAULT)));
        MessageSupport.register(
                MessageSupport.pair(Payload.class, new CodecEntry(5, CodecMode.DEFAULT)));
        MessageSupport.register(
                MessageSupport.pair(Payload.class, new CodecEntry(6, CodecMode.DEFAULT)));
    }

    /** Always throws the exception built from the message. */
    @Override
    public final void handle(Object message, Object reply) {
        // Nothing is ever sent back through reply, because this line throws.
        throw MessageSupport.error(message);
    }
}
