/*
 * Always carries the code INTERNAL_ERROR, so callers tell it apart by type or message.
 */
package at.privatra.sdk.token;

/**
 * A request of the token SDK failed; the cause is logged, not handed on.
 */
public class BCTokenInternalException extends BCTokenException {

    public BCTokenInternalException() {
        super("INTERNAL_ERROR");
    }
}
