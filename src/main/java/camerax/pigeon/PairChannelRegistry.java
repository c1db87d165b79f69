/*
 * Singleton handler whose handle method always throws the exception that Codecs.unsupported builds
 * for the message. Its static block runs once at class initialization and registers Payload codec
 * entries for tags 1 and 2.
 */
package camerax.pigeon;

import codec.Codecs;
import handlers.MessageHandler;

public final class PairChannelRegistry
        implements MessageHandler {

    public static final PairChannelRegistry INSTANCE = new PairChannelRegistry();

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
