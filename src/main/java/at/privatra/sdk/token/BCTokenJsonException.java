/*
 * The message is always JSON_ERROR; the parser's error stays reachable as the cause through
 * initCause.
 */
package at.privatra.sdk.token;

/**
 * A JSON document could not be parsed.
 */
public class BCTokenJsonException extends BCTokenException {

    public BCTokenJsonException(final Throwable cause) {
        super("JSON_ERROR");
        initCause(cause);
    }
}
