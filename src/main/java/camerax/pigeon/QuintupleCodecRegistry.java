/*
 * Singleton handler that rejects every message by throwing the exception from Codecs.unsupported.
 * Its static block runs once during class initialization, right after INSTANCE is built, and
 * registers five Payload codec entries in default mode, one each for tags 1 through 5.
 */
package camerax.pigeon;

import codec.Codecs;
import handlers.MessageHandler;

public final class QuintupleCodecRegistry
        implements MessageHandler {

    public static final QuintupleCodecRegistry INSTANCE = new QuintupleCodecRegistry();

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
        Codecs.register(Codecs.pair(Payload.class, new CodecEntry(5, CodecMode.DEFAULT)));
    }
}
