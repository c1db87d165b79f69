/*
 * Thrown when the token SDK is used before it has been initialized, with message
 * "SDK_NOT_INITIALIZED".
 */
package at.privatra.sdk.token;

/**
 * {@link BCTokenManager.Instance#get()} was called before {@code init}.
 */
public class BCTokenSDKNotInitializedException extends BCTokenException {

    public BCTokenSDKNotInitializedException() {
        super("SDK_NOT_INITIALIZED");
    }
}
