/*
 * Wraps an HTTP result. The status code and message are fixed at construction, while the body and
 * headers may be set later through setters or the four-argument constructor and stay null until
 * then. Header lookups go through getResponseHeaderEntry, which tolerates a missing map.
 */
package at.privatra.sdk.core.network;

import java.util.List;
import java.util.Map;

public class BCRestResponse {

    public final int responseCode;
    public final String responseMessage;

    public String responseBody;
    public Map<String, List<String>> responseHeader;

    public BCRestResponse(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    /**
     * Returns the value list for the key, or null when no header map was set or the key is absent.
     * Matching follows the map's own key equality.
     */
    public List<String> getResponseHeaderEntry(String key) {
        if (responseHeader != null && responseHeader.containsKey(key)) {
            return responseHeader.get(key);
        }

        return null;
    }

    public BCRestResponse(int responseCode, String responseMessage, String responseBody, Map<String, List<String>> responseHeader) {
        this(responseCode, responseMessage);
        this.responseBody = responseBody;
        this.responseHeader = responseHeader;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Map<String, List<String>> getResponseHeader() {
        return responseHeader;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseHeader(Map<String, List<String>> responseHeader) {
        this.responseHeader = responseHeader;
    }
}
