/*
 * Provides one shared MessageHandler whose handle method throws whatever MessageSupport.error
 * builds from the message and never uses the reply.
 */
package camerax.pigeon;

import messaging.MessageHandler;
import support.MessageSupport;

public final class ThrowingCodecOne implements MessageHandler {
    public static final ThrowingCodecOne INSTANCE = new ThrowingCodecOne();

    static {
        // When the class loads, Payload is registered three times, with CodecEntry 1, 2 and 3, all
        // in DEFAULT mode.
        MessageSupport.register(
                MessageSupport.pair(Payload.class, new CodecEntry(1, CodecMode.DEFAULT)));
        MessageSupport.register(
                MessageSupport.pair(Payload.class, new CodecEntry(2, CodecMode.DEFAULT)));
        MessageSupport.register(
                MessageSupport.pair(Payload.class, new CodecEntry(3, CodecMode.DEFAULT)));
    }

    /** Always throws the exception built from the message. */
    @Override
    public final void handle(Object message, Object reply) {
        throw MessageSupport.error(message);
    }
}
