/*
 * Singleton handler that always fails: handle throws the result of Codecs.unsupported for any
 * message. When the class initializes, after INSTANCE exists, Payload codec entries for tags 1 and
 * 2 are registered.
 */
package camerax.pigeon;

import codec.Codecs;
import handlers.MessageHandler;

public final class PairMessageRegistry
        implements MessageHandler {

    public static final PairMessageRegistry INSTANCE = new PairMessageRegistry();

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
