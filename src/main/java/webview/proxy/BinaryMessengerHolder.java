/*
 * Wraps a BinaryMessenger that is checked with checkParameter. It also exposes one class-wide
 * codec, a LazyValue around a CodecFactory that is built once when the class loads.
 */
package webview.proxy;

public final class BinaryMessengerHolder {
    public static final lazy.LazyValue messageCodec;

    static {
        CodecFactory codec = new CodecFactory(0);
        messageCodec = new lazy.LazyValue(codec);
    }

    public final messenger.BinaryMessenger binaryMessenger;

    public BinaryMessengerHolder(messenger.BinaryMessenger binaryMessenger) {
        kotlinsupport.Assertions.checkParameter(binaryMessenger, "binaryMessenger");
        this.binaryMessenger = binaryMessenger;
    }

}
