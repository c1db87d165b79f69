/*
 * HTTP methods; the template sends each constant's name as the request verb.
 */
package at.privatra.sdk.core.network;

public enum BCRestRequestMethod {
    GET,
    POST,
    PUT,
    DELETE
}
