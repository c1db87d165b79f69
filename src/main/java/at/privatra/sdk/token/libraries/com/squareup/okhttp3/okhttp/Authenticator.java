package at.privatra.sdk.token.libraries.com.squareup.okhttp3.okhttp;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Responds to authentication challenges from the remote web server or a proxy
 * server. Implementations may either attempt to satisfy the challenge and
 * return a request that includes an authorization header, or they may decline
 * the challenge by returning null.
 *
 * <h3>Responding to Challenges</h3>
 * When a challenge is received from a web server ({@code HTTP 401}) this
 * class' {@link #authenticate authenticate()} method is called. Its
 * responsibility is to return an HTTP request that includes a suitable {@code
 * Authorization} header. If it cannot satisfy the challenge, null should be
 * returned to decline the challenge and yield the unauthenticated response to
 * the caller.
 *
 * <p>Similarly, when a challenge is received from a proxy server ({@code HTTP
 * 407}) this class' {@link #authenticate authenticate()} method is called. Its
 * responsibility is to return an HTTP request that includes a suitable {@code
 * Proxy-Authorization} header. If it cannot satisfy the challenge, null should
 * be returned to decline the challenge and yield the unauthenticated response
 * to the caller.
 *
 * <p>When satisfying a challenge, an authenticator may reattempt to satisfy an
 * existing challenge:
 * <pre>   {@code
 *  if (credential != null && !credential.equals(lastCredential)
 *      && request.header("Authorization") == null) {
 *    return request.newBuilder()
 *        .header("Authorization", credential)
 *        .build();
 *  }
 * }</pre>
 *
 * <p>Applications may configure OkHttp with an authenticator for origin
 * servers, or proxy servers, or both.
 *
 * <h3>Response Codes</h3>
 * If credentials fail to resolve an authentication challenge, the remote web
 * server will return the same challenge for the retried attempt. To avoid an
 * infinite loop, implementations should give up when a challenge is repeated.
 *
 * <p>When failing to authenticate and giving up, implementations should return
 * the challenged response, which will be {@code HTTP 401} for origin servers
 * and {@code HTTP 407} for proxy servers, enabling the user to see the
 * authentication failure.
 */
public interface Authenticator
{
    /**
     * Returns a request that includes a credential to satisfy an authentication
     * challenge in {@code response}. Returns null if the challenge cannot be
     * satisfied.
     */
    Request authenticate(Route route, Response response) throws IOException;
    
    /** An authenticator that knows no credentials and makes no attempt to authenticate. */
    Authenticator NONE = (route, response) -> null;
}
