/*
 * Checked base class; subclasses fix the message to a code such as INTERNAL_ERROR or JSON_ERROR.
 */
package at.privatra.sdk.token;

/**
 * Base of every error the token SDK reports. The message, where set, is an error code.
 */
public class BCTokenException extends Exception {

    public BCTokenException() {
        super();
    }

    public BCTokenException(final String message) {
        super(message);
    }
}
