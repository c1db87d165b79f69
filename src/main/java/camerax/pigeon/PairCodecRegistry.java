/*
 * Singleton handler that accepts no message: handle throws whatever Codecs.unsupported returns.
 * Initializing the class registers two default-mode Payload codec entries, tags 1 and 2.
 */
package camerax.pigeon;

import codec.Codecs;
import handlers.MessageHandler;

public final class PairCodecRegistry
        implements MessageHandler {

    public static final PairCodecRegistry INSTANCE = new PairCodecRegistry();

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
