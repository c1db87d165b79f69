/*
 * Singleton handler that accepts no message: handle always throws what Codecs.unsupported returns.
 * Its static block runs once at class initialization, after INSTANCE exists, and registers Payload
 * codec entries for tags 1, 2 and 3.
 */
package camerax.pigeon;

import codec.Codecs;
import handlers.MessageHandler;

public final class TripleChannelRegistry
        implements MessageHandler {

    public static final TripleChannelRegistry INSTANCE = new TripleChannelRegistry();

    @Override
    public final void handle(Object message, Object callback) {
        throw Codecs.unsupported(message);
    }

    // One default-mode entry per field tag.
    static {
        Codecs.register(Codecs.pair(Payload.class, new CodecEntry(1, CodecMode.DEFAULT)));
        Codecs.register(Codecs.pair(Payload.class, new CodecEntry(2, CodecMode.DEFAULT)));
        Codecs.register(Codecs.pair(Payload.class, new CodecEntry(3, CodecMode.DEFAULT)));
    }
}
