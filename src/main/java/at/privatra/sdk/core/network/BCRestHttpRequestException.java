/*
 * Carries a failed HTTP request's message with a numeric error code; the message-only constructor
 * leaves errorCode at the int default of 0, and setErrorCode can change it later.
 */
package at.privatra.sdk.core.network;

public class BCRestHttpRequestException extends Exception {

    public int errorCode;

    public BCRestHttpRequestException(String detailMessage) {
        super(detailMessage);
    }

    public BCRestHttpRequestException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}
