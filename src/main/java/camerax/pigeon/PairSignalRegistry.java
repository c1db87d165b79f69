/*
 * Singleton handler that throws for every message, using the exception from Codecs.unsupported.
 * Its static block registers Payload codec entries for tags 1 and 2 once, when the class is first
 * initialized.
 */
package camerax.pigeon;

import codec.Codecs;
import handlers.MessageHandler;

public final class PairSignalRegistry
        implements MessageHandler {

    public static final PairSignalRegistry INSTANCE = new PairSignalRegistry();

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
