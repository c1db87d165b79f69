/*
 * Singleton handler that rejects every message by throwing what Codecs.unsupported returns for it.
 * Class initialization builds INSTANCE first, then registers Payload codec entries for tags 1 and
 * 2.
 */
package camerax.pigeon;

import codec.Codecs;
import handlers.MessageHandler;

public final class DualMessageRegistry
        implements MessageHandler {

    public static final DualMessageRegistry INSTANCE = new DualMessageRegistry();

    @Override
    public final void handle(Object message, Object callback) {
        throw Codecs.unsupported(message);
    }

    // One default-mode entry per field tag.
    static {
        Codecs.register(Codecs.pair(Payload.class, new CodecEntry(1, CodecMode.DEFAULT)));
        Codecs.register(Codecs.pair(Payload.class, new CodecEntry(2, CodecMode.DEFAULT)));
    }
}
