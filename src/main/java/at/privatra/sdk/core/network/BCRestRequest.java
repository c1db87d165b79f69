/*
 * Holds everything one REST call needs: the endpoint URL, the method, headers and parameters that
 * iterate in insertion order, and an optional client certificate spec. The fields are final, but
 * the maps are stored exactly as passed in, so a caller that edits them after construction changes
 * this request too.
 */
package at.privatra.sdk.core.network;

import java.util.LinkedHashMap;

public class BCRestRequest {

    /**
     * URL of the endpoint.
     */
    public final String url;

    /**
     * HTTP method for the call to be done.
     */
    public final BCRestRequestMethod method;

    /**
     * HTTP headers to be sent to the endpoint.
     */
    public final LinkedHashMap<String, String> headers;

    /**
     * Parameters for the request.
     */
    public final LinkedHashMap<String, Object> params;

    /**
     * {@link BCRestRequestCertificateSpec} object with a client certificate alias.
     */
    public final BCRestRequestCertificateSpec certificateSpec;

    /**
     * Delegates with a null certificate spec, which BCRestSSLSocketFactory treats as a call
     * without a client certificate.
     */
    public BCRestRequest(final String url,
                         final BCRestRequestMethod method,
                         final LinkedHashMap<String, String> headers,
                         final LinkedHashMap<String, Object> params) {
        this(url, method, headers, params, null);
    }

    /**
     * Nothing is checked or copied here, so any argument may be null.
     */
    public BCRestRequest(final String url,
                         final BCRestRequestMethod method,
                         final LinkedHashMap<String, String> headers,
                         final LinkedHashMap<String, Object> params,
                         final BCRestRequestCertificateSpec certificateSpec) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.params = params;
        this.certificateSpec = certificateSpec;
    }

    public BCRestRequestCertificateSpec getCertificateSpec() {
        return certificateSpec;
    }

    public LinkedHashMap<String, String> getHeaders() {
        return headers;
    }

    public BCRestRequestMethod getMethod() {
        return method;
    }

    public LinkedHashMap<String, Object> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }
}
