/*
 * Singleton handler whose handle method throws, for every message, what Codecs.unsupported
 * returns. Class initialization first creates INSTANCE, then registers default-mode Payload codec
 * entries for tags 1, 2, 3 and 4.
 */
package camerax.pigeon;

import codec.Codecs;
import handlers.MessageHandler;

public final class QuadMessageRegistry
        implements MessageHandler {

    public static final QuadMessageRegistry INSTANCE = new QuadMessageRegistry();

    @Override
    public final void handle(Object message, Object callback) {
        throw Codecs.unsupported(message);
    }

    // One default-mode entry per field tag.
    static {
        Codecs.register(Codecs.pair(Payload.class, new CodecEntry(1, CodecMode.DEFAULT)));
        Codecs.register(Codecs.pair(Payload.class, new CodecEntry(2, CodecMode.DEFAULT)));
        Codecs.register(Codecs.pair(Payload.class, new CodecEntry(3, CodecMode.DEFAULT)));
        Codecs.register(Codecs.pair(Payload.class, new CodecEntry(4, CodecMode.DEFAULT)));
    }
}
