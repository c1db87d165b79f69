/*
 * Adds a final error code to BCTokenException; the message-only constructor sets it to -1, so -1
 * means no code was given.
 */
package at.privatra.sdk.token;

public class BCTokenFingerprintException extends BCTokenException {

    public final int errorCode;

    public BCTokenFingerprintException(final String message) {
        this(-1, message);
    }

    public BCTokenFingerprintException(final int errorCode, final String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
