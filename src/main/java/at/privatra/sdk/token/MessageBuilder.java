package at.privatra.sdk.token;

/**
 * Joins log message parts.
 */
public final class MessageBuilder {

    private final StringBuilder builder;

    private MessageBuilder(String start) {
        builder = new StringBuilder(start);
    }

    public static MessageBuilder of(String start) {
        return new MessageBuilder(start);
    }

    public MessageBuilder append(Object part) {
        builder.append(part);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
