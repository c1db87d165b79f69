/*
 * Singleton handler that throws for every message, using the exception built by
 * Codecs.unsupported. When the class initializes, three default-mode Payload codec entries are
 * registered, tags 1 through 3, following creation of INSTANCE.
 */
package camerax.pigeon;

import codec.Codecs;
import handlers.MessageHandler;

public final class TripleCodecRegistry
        implements MessageHandler {

    public static final TripleCodecRegistry INSTANCE = new TripleCodecRegistry();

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
