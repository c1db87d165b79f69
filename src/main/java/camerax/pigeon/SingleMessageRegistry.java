/*
 * Singleton handler that throws for every message through Codecs.unsupported. Initializing the
 * class registers a single default-mode Payload codec entry, tag 1.
 */
package camerax.pigeon;

import codec.Codecs;
import handlers.MessageHandler;

public final class SingleMessageRegistry
        implements MessageHandler {

    public static final SingleMessageRegistry INSTANCE = new SingleMessageRegistry();

    @Override
    public final void handle(Object message, Object callback) {
        throw Codecs.unsupported(message);
    }

    // One default-mode entry per field tag.
    static {
        Codecs.register(Codecs.pair(Payload.class, new CodecEntry(1, CodecMode.DEFAULT)));
    }
}
