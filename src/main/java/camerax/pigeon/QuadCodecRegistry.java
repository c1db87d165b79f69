/*
 * Singleton handler that accepts no message: handle always throws the exception Codecs.unsupported
 * builds for it. When the class initializes, after INSTANCE has been created, the static block
 * registers four Payload codec entries, tags 1 through 4, each in default mode.
 */
package camerax.pigeon;

import codec.Codecs;
import handlers.MessageHandler;

public final class QuadCodecRegistry
        implements MessageHandler {

    public static final QuadCodecRegistry INSTANCE = new QuadCodecRegistry();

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
