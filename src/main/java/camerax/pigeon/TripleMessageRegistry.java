/*
 * Singleton handler whose handle method rejects any message by throwing the result of
 * Codecs.unsupported. Class initialization creates INSTANCE, then registers Payload codec entries
 * in default mode for tags 1, 2 and 3.
 */
package camerax.pigeon;

import codec.Codecs;
import handlers.MessageHandler;

public final class TripleMessageRegistry
        implements MessageHandler {

    public static final TripleMessageRegistry INSTANCE = new TripleMessageRegistry();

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
